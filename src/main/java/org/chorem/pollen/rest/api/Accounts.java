/*
 * Account operations shared by the REST endpoints, built on the injected Store and Mailer. They
 * look users up by e-mail address, check sign-in credentials and issue session tokens held in the
 * store's tokens map. New addresses get a validation token in emailTokens before their link is
 * mailed. Passwords are kept as "salt:key" text in Base64, made by hash and checked by matches
 * with PBKDF2-HMAC-SHA256.
 */
package org.chorem.pollen.rest.api;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/** What the account endpoints share: finding users, passwords (PBKDF2), sign-in tokens and e-mail validation. */
@ApplicationScoped
public class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The round count is not written into the hash text, so changing it makes every stored hash
     * fail to match.
     */
    private static final int ITERATIONS = 65536;

    @Inject
    Store store;
    @Inject
    Mailer mailer;

    /** The user who has that address, or null. */
    public User findByEmail(String email) {
        // Scans every user and every address, comparing case-insensitively so "A@x" finds "a@x";
        // the first match wins.
        return store.users.values().stream()
                .filter(user -> user.emailAddresses.stream().anyMatch(address -> address.email.equalsIgnoreCase(email)))
                .findFirst().orElse(null);
    }

    /** The user of that e-mail and password, or a 401 answer. */
    public User checkLogin(String login, String password) {
        User user = login == null ? null : findByEmail(login);
        // Each failure gives the same 401 text, so an unknown address looks like a wrong password;
        // a user whose passwordHash is null cannot sign in this way.
        if (user == null || user.passwordHash == null || password == null || !matches(password, user.passwordHash)) {
            throw Store.error(401, "wrong login or password");
        }
        return user;
    }

    /** Connects the user: {token, user}. */
    public Map<String, Object> login(User user) {
        String token = Store.newId();
        // The token maps to the user's id, not to the user object.
        store.tokens.put(token, user.id);
        return Map.of("token", token, "user", user);
    }

    /** Adds a new address to the user, not validated, and mails its validation link. */
    public User.EmailAddress addAddress(User user, String email) {
        checkFree(email);
        User.EmailAddress address = new User.EmailAddress();
        address.id = Store.newId();
        address.email = email;
        // Only a user's first address becomes the default one.
        address.defaultAddress = user.emailAddresses.isEmpty();
        user.emailAddresses.add(address);
        sendValidation(address);
        return address;
    }

    /** 400 for a malformed address, 409 for one that an account has already. */
    public void checkFree(String email) {
        if (!Mailer.isEmail(email)) {
            throw Store.error(400, "malformed e-mail address: " + email);
        }
        if (findByEmail(email) != null) {
            throw Store.error(409, "e-mail address already taken: " + email);
        }
    }

    public void sendValidation(User.EmailAddress address) {
        String token = Store.newId();
        // The token that maps to the address id here is the same one placed in the mailed link.
        store.emailTokens.put(token, address.id);
        mailer.send(address.email, "Validate your e-mail address", "To validate the address " + address.email
                + ", open this link:\n" + mailer.uiUrl() + "/validate?token=" + token + "\n");
    }

    /** The password checked (at least 8 characters) and hashed. */
    public static String hash(String password) {
        if (password == null || password.length() < 8) {
            throw Store.error(400, "a password has at least 8 characters");
        }
        // A fresh 16-byte salt on each call makes two hashes of one password differ; the text is
        // 24 Base64 characters, a colon, then 44 for the 32-byte key.
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        return Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(pbkdf2(password, salt));
    }

    public static boolean matches(String password, String hash) {
        // Expects the form made by hash: part 0 is the salt, part 1 the key.
        String[] parts = hash.split(":");
        byte[] expected = Base64.getDecoder().decode(parts[1]);
        // MessageDigest.isEqual takes time that does not depend on where the bytes first differ.
        return MessageDigest.isEqual(expected, pbkdf2(password, Base64.getDecoder().decode(parts[0])));
    }

    public static String randomPassword() {
        // Nine random bytes give exactly 12 URL-safe Base64 characters with no padding, above the
        // 8-character minimum of hash.
        byte[] bytes = new byte[9];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
