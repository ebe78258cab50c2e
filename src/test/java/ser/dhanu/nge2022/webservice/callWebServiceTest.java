package ser.dhanu.nge2022.webservice;

import org.junit.Test;

import ser.dhanu.nge2022.AppTestBase;
import ser.dhanu.nge2022.SECApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class callWebServiceTest extends AppTestBase {

    @Test
    public void checkUpdateAndPollEndAnswerFromTheServer() throws Exception {
        startServer();
        logIn();
        callWebService cws = new callWebService();
        assertEquals("2.1", cws.CheckUpdate());
        assertEquals("1", cws.FRSPollEnd());
        assertTrue(server.pollEnded.contains("u185"));
        // The server answers 0 for poll end when the user ID is not in its user list, so this swap
        // alone turns the answer from 1 to 0.
        SECApp.getSession().setUserID("nobody");
        assertEquals("0", cws.FRSPollEnd());
    }
}
