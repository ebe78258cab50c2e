/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope, which no
 * registry here serves. It writes a SOAP 1.1 envelope holding the request's properties and reads
 * the answer: the text of the result element, or a SOAP fault, which it throws.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** When set, the properties are written in the operation's namespace, as ASP.NET expects. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /**
     * Returns the result's text as a String. ksoap2 returns a SoapPrimitive or SoapObject and
     * throws the SoapFault held in bodyIn. In this stub, parse has already thrown any fault as a
     * plain IOException.
     */
    public Object getResponse() throws IOException {
        return bodyIn;
    }

    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        String tag = dotNet ? request.name : "n0:" + request.name;
        String ns = dotNet ? " xmlns=\"" : " xmlns:n0=\"";
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                .append(" xmlns:soap=\"").append(ENV).append("\"><soap:Body>")
                .append('<').append(tag).append(ns).append(escape(request.namespace)).append("\">");
        for (String[] p : request.properties) {
            if (p[1] == null) {
                xml.append('<').append(p[0]).append(" xsi:nil=\"true\"/>");
            } else {
                xml.append('<').append(p[0]).append('>').append(escape(p[1]))
                        .append("</").append(p[0]).append('>');
            }
        }
        return xml.append("</").append(tag).append("></soap:Body></soap:Envelope>").toString();
    }

    /**
     * Reads an answer: the body's first element is the operation's response, and its first child
     * element is the result, whose text becomes the response ("" when there is none). A fault is
     * thrown.
     */
    public void parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Not a SOAP answer: " + e.getMessage(), e);
        }
        Element body = firstChild((Element) doc.getElementsByTagNameNS(ENV, "Body").item(0));
        if (body == null) {
            throw new IOException("SOAP answer without a body");
        }
        if (ENV.equals(body.getNamespaceURI()) && "Fault".equals(body.getLocalName())) {
            Node reason = body.getElementsByTagName("faultstring").item(0);
            throw new IOException("SOAP fault: " + (reason == null ? body.getTextContent() : reason.getTextContent()));
        }
        Element result = firstChild(body);
        bodyIn = result == null ? "" : result.getTextContent();
    }

    private static Element firstChild(Element parent) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
