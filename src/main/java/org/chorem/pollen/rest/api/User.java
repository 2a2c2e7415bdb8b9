/*
 * Holds an account as it is read and written as JSON: its addresses and external-login credentials
 * sit in copy-on-write lists, and its password hash is kept out of JSON by @JsonIgnore.
 */
package org.chorem.pollen.rest.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.time.Instant;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.eclipse.microprofile.config.ConfigProvider;

/** An account; it is an administrator when one of its addresses is among {@code pollen.administrators}. */
public class User {
    public String id;
    public String name;
    public List<EmailAddress> emailAddresses = new CopyOnWriteArrayList<>();
    public List<Credential> credentials = new CopyOnWriteArrayList<>();
    public String avatarId;
    public String gtuVersion;
    public Instant createDate;
    @JsonIgnore
    public String passwordHash;

    /**
     * Reads pollen.administrators from the configuration on every call; a missing key gives an
     * empty list, so nobody is an administrator. Each configured entry is trimmed and compared
     * without case, so an entry with spaces around it or in other case still matches. Every
     * address of the account is tried.
     */
    public boolean isAdministrator() {
        List<String> administrators = ConfigProvider.getConfig()
                .getOptionalValues("pollen.administrators", String.class).orElse(List.of());
        return emailAddresses.stream().anyMatch(address -> administrators.stream()
                .anyMatch(administrator -> administrator.trim().equalsIgnoreCase(address.email)));
    }

    public static class EmailAddress {
        public String id;
        public String email;
        public boolean validated;
        public boolean defaultAddress;
    }

    public static class Credential {
        public String id;
        public String providerId;
        public String subject;
    }
}
