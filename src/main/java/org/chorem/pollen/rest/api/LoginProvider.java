/*
 * Settings of one OAuth login provider: client credentials, endpoint URLs, scope and an active
 * flag.
 */
package org.chorem.pollen.rest.api;

public class LoginProvider {
    public String id;
    public String name;
    public String clientId;
    public String clientSecret;
    public String authorizationUrl;
    public String tokenUrl;
    public String userInfoUrl;
    public String scope;
    public boolean active;
}
