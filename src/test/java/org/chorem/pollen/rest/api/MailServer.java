package org.chorem.pollen.rest.api;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import io.quarkus.test.common.QuarkusTestResourceLifecycleManager;
import java.util.Map;

/** A GreenMail SMTP server on a free port for the tests; {@link #greenMail} holds the received mails. */
public class MailServer implements QuarkusTestResourceLifecycleManager {
    public static GreenMail greenMail;

    @Override
    public Map<String, String> start() {
        greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        return Map.of("pollen.smtp.host", "127.0.0.1", "pollen.smtp.port", String.valueOf(greenMail.getSmtp().getPort()));
    }

    /** The text of the last mail sent to that address. */
    public static String lastMailTo(String address) {
        var mails = greenMail.getReceivedMessagesForDomain(address);
        return GreenMailUtil.getBody(mails[mails.length - 1]);
    }

    @Override
    public void stop() {
        greenMail.stop();
    }
}
