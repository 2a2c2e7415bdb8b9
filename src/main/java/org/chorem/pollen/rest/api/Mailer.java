/*
 * Sends plain-text mail over SMTP, configured by the pollen.smtp properties, and provides the
 * address syntax check used elsewhere. Each send builds a fresh mail Session. It keeps the store's
 * invalidEmails set in step: a refused or unparsable recipient is added, and a delivered one is
 * removed. Other failures are only logged.
 */
package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.SendFailedException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import java.util.Properties;
import java.util.regex.Pattern;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;

/** Sends plain-text mails over SMTP; a recipient that the server refuses is remembered in the store. */
@ApplicationScoped
public class Mailer {
    /**
     * Exactly one @, no whitespace, and at least one character on each side: "a@b" matches, while
     * "a@b@c" and "a b@c" do not.
     */
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+");
    private static final Logger LOG = Logger.getLogger(Mailer.class);
    @Inject
    Store store;
    @ConfigProperty(name = "pollen.smtp.host")
    String host;
    @ConfigProperty(name = "pollen.smtp.port")
    int port;
    @ConfigProperty(name = "pollen.smtp.from")
    String from;
    @ConfigProperty(name = "pollen.ui.url")
    String uiUrl;

    /** The UI's URL, which links in mails start with. */
    public String uiUrl() {
        return uiUrl;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /** Sends the mail; false when the address is malformed or refused, or the server cannot be reached. */
    public boolean send(String to, String subject, String text) {
        if (to == null) {
            return false;
        }
        Properties properties = new Properties();
        properties.put("mail.smtp.host", host);
        properties.put("mail.smtp.port", String.valueOf(port));
        // Both timeouts are in milliseconds, 30 seconds each for connecting and for reading.
        properties.put("mail.smtp.connectiontimeout", "30000");
        properties.put("mail.smtp.timeout", "30000");
        try {
            MimeMessage message = new MimeMessage(Session.getInstance(properties));
            message.setFrom(new InternetAddress(from));
            // Strict parsing; a rejected address throws AddressException, which the first catch
            // handles.
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(to, true));
            message.setSubject(subject);
            message.setText(text);
            Transport.send(message);
            store.invalidEmails.remove(to);
            return true;
        } catch (SendFailedException | jakarta.mail.internet.AddressException e) {
            // Both exception types subclass MessagingException, so this catch must stay before the
            // general one.
            store.invalidEmails.add(to);
            return false;
        } catch (MessagingException e) {
            LOG.warnf("mail to %s not sent: %s", to, e.getMessage());
            return false;
        }
    }
}
