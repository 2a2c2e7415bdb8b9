/*
 * Tests favourite lists of contacts kept per user: lists and members are created, renamed and
 * deleted, child lists nest, and members are imported from CSV, LDAP, a poll's voter list or an
 * earlier export. An in-memory LDAP server is started once for the class and shut down after all
 * tests. The as, list, member and csv helpers build token-bearing requests, and list turns the new
 * id into a top-level path that the tests also use for child lists.
 */
package org.chorem.pollen.rest.api;

import static io.restassured.RestAssured.given;
import static org.chorem.pollen.rest.api.PollTest.path;
import static org.chorem.pollen.rest.api.PollTest.poll;
import static org.chorem.pollen.rest.api.VoterListTest.voterList;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.nullValue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import io.quarkus.test.common.QuarkusTestResource;
import io.quarkus.test.junit.QuarkusTest;
import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;
import io.restassured.specification.RequestSpecification;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

@QuarkusTest
@QuarkusTestResource(MailServer.class)
class FavoriteListTest {
    static final String LISTS = "/v1/favoriteLists";
    static InMemoryDirectoryServer ldap;

    /** An in-memory LDAP server on a free port holding three people with mail and cn, under ou=R/D. */
    @BeforeAll
    static void startLdap() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=org");
        // Port 0 lets the listener take any free port, which the LDAP test reads back with
        // getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
        ldap = new InMemoryDirectoryServer(config);
        ldap.add("dn: dc=example,dc=org", "objectClass: domain", "dc: example");
        ldap.add("dn: ou=R/D,dc=example,dc=org", "objectClass: organizationalUnit", "ou: R/D");
        for (String name : List.of("ann", "bob", "eve")) {
            ldap.add("dn: cn=" + name + ",ou=R/D,dc=example,dc=org", "objectClass: inetOrgPerson", "cn: " + name,
                    "sn: " + name, "mail: " + name + "@ldap.test");
        }
        ldap.startListening();
    }

    @AfterAll
    static void stopLdap() {
        ldap.shutDown(true);
    }

    static RequestSpecification as(String token) {
        return given().auth().oauth2(token).contentType(ContentType.JSON);
    }

    static RequestSpecification as(String token, Object body) {
        return as(token).body(body);
    }

    /** The path of a new list of that name made by POST on that path (LISTS: a top-level one). */
    static String list(String token, String path, String name) {
        // The result is always LISTS plus the id, whatever path the POST went to, so a child list
        // is addressed here at the top level.
        return LISTS + "/" + as(token, Map.of("name", name)).post(path).then().statusCode(201).extract().path("id");
    }

    static RequestSpecification member(String token, String email) {
        return as(token, Map.of("name", "X", "email", email));
    }

    static RequestSpecification csv(String token, String csv) {
        // Sends raw text with a text/csv content type instead of JSON.
        return given().auth().oauth2(token).contentType("text/csv").body(csv);
    }

    @Test
    void listsAndMembersAreKeptForTheirOwner() {
        String token = AccountTest.signUp("owner@fav.test");
        String path = list(token, LISTS, "Friends");
        String member = member(token, "ann@fav.test").post(path + "/members").then().statusCode(201).extract().path("id");
        member(token, "annie@fav.test").put(path + "/members/" + member).then().body("email", equalTo("annie@fav.test"));
        // A POST with a name on the list's own path renames it to Pals, answering 200, as the
        // listing below confirms.
        as(token, Map.of("name", "Pals")).post(path).then().statusCode(200);
        // The owner's listing holds just this one list, with the edited member address.
        as(token).get(LISTS).then().body("name", contains("Pals")).body("[0].members.email", contains("annie@fav.test"));
        as(token).delete(path + "/members/" + member).then().statusCode(204);
        as(token).delete(path).then().statusCode(204);
        as(token).get(path).then().statusCode(404);
    }

    @Test
    void childListsNestAndGoWithTheirParent() {
        String token = AccountTest.signUp("nest@fav.test");
        String top = list(token, LISTS, "Work");
        String child = list(token, top + "/children", "Team");
        list(token, child + "/children", "Core");
        // children gives only direct children, while children/all also reaches the grandchild
        // Core, in that order.
        as(token).get(top + "/children").then().body("name", contains("Team"));
        as(token).get(top + "/children/all").then().body("name", contains("Team", "Core"));
        // Recovers the bare id from the top-level path so the child can be addressed under its
        // parent.
        String childPath = top + "/children/" + child.substring(LISTS.length() + 1);
        as(token, Map.of("name", "Crew")).put(childPath).then().body("name", equalTo("Crew"));
        as(token).delete(childPath).then().statusCode(204);
        // Deleting Team takes its child Core with it, leaving no descendants.
        as(token).get(top + "/children/all").then().body("name", hasSize(0));
    }

    @Test
    void membersAreImportedFromCsv() {
        String token = AccountTest.signUp("csv@fav.test");
        // The first line splits at the semicolon and keeps the comma inside the name; the second
        // has only a comma and still yields the name Bob.
        csv(token, "Lee, Ann;ann@csv.test\nBob,bob@csv.test\n").post(list(token, LISTS, "Csv") + "/import/csv").then()
                .statusCode(200).body("name", contains("Lee, Ann", "Bob"));
    }

    @Test
    void membersAreImportedFromLdap() {
        String token = AccountTest.signUp("ldap@fav.test");
        // The body is a raw JSON string because Map.of rejects null values, so the filter can be
        // sent as an explicit null; names come from cn and their order is not asserted.
        as(token, "{\"url\": \"ldap://127.0.0.1:" + ldap.getListenPort()
                + "\", \"baseDn\": \"ou=R/D,dc=example,dc=org\", \"filter\": null}")
                .post(list(token, LISTS, "Ldap") + "/import/ldap").then().statusCode(200)
                .body("name", containsInAnyOrder("ann", "bob", "eve")).body("email", hasItem("eve@ldap.test"));
    }

    @Test
    void membersAreImportedFromAVoterList() {
        String token = AccountTest.signUp("voters@fav.test");
        JsonPath poll = poll("", "NORMAL");
        // The voter list is named by pollId and voterListId and read with the poll's permission;
        // its one address becomes the list's only member.
        as(token).queryParam("pollId", poll.getString("id")).queryParam("permission", poll.getString("permission"))
                .queryParam("voterListId", voterList(poll, 1, "v1@fav.test").getString("id"))
                .post(list(token, LISTS, "Voters") + "/import/voterList").then().body("email", contains("v1@fav.test"));
    }

    @Test
    void exportedListsAreImportedAsCopies() {
        String token = AccountTest.signUp("export@fav.test");
        member(token, "kid@fav.test").post(list(token, list(token, LISTS, "Home") + "/children", "Kids") + "/members");
        // The export is read as a plain string and posted back unchanged; the first entry of the
        // import's reply is the copy of Home.
        String export = as(token).get(LISTS + "/export").then().statusCode(200).extract().asString();
        String copy = as(token, export).post(LISTS + "/import").then().statusCode(200).extract().path("[0].id");
        // The original Home and its copy are now both top-level lists, and the copy's child keeps
        // its member.
        as(token).get(LISTS).then().body("name", contains("Home", "Home"));
        as(token).get(LISTS + "/" + copy + "/children").then().body("members[0].email", contains("kid@fav.test"));
        // An entry without an id and one naming itself as parent both import as top-level lists,
        // every parentId coming back null.
        as(token, "[{\"name\": \"Loose\"}, {\"id\": \"a\", \"parentId\": \"a\", \"name\": \"Self\"}]").post(LISTS + "/import")
                .then().statusCode(200).body("parentId", everyItem(nullValue()));
    }

    @Test
    void voterListsAreSavedAsFavourites() {
        String token = AccountTest.signUp("saved@fav.test");
        JsonPath poll = poll("", "NORMAL");
        voterList(poll, 1, "s1@fav.test");
        voterList(poll, 2, "s2@fav.test");
        // Exporting the poll's voter lists into the token user's favourites needs the poll's
        // permission.
        as(token).queryParam("permission", poll.getString("permission")).post(path(poll) + "/voterLists/export")
                .then().statusCode(200);
        // flatten() merges the member addresses of every list, so both voter lists' addresses are
        // found across them.
        as(token).get(LISTS).then().body("members.email.flatten()", containsInAnyOrder("s1@fav.test", "s2@fav.test"));
    }

    @Test
    void malformedAndRepeatedAddressesAreRefusedOrSkipped() {
        String token = AccountTest.signUp("repeat@fav.test");
        String path = list(token, LISTS, "Repeat");
        member(token, "not-an-address").post(path + "/members").then().statusCode(400);
        member(token, "one@fav.test").post(path + "/members").then().statusCode(201);
        member(token, "one@fav.test").post(path + "/members").then().statusCode(409);
        csv(token, "One;one@fav.test\nTwo;two@fav.test").post(path + "/import/csv").then().body("email", contains("two@fav.test"));
    }

    @Test
    void anotherUsersListIsUnknownAndAnUnreachableLdapServerFails() {
        String token = AccountTest.signUp("mine@fav.test");
        String path = list(token, LISTS, "Mine");
        String other = AccountTest.signUp("other@fav.test");
        // Another user's list answers 404 rather than 403, both for reading and for adding
        // members.
        as(other).get(path).then().statusCode(404);
        member(other, "x@fav.test").post(path + "/members").then().statusCode(404);
        // An LDAP server that cannot be reached on port 1 makes the import answer 502.
        as(token, Map.of("url", "ldap://127.0.0.1:1", "baseDn", "dc=example,dc=org")).post(path + "/import/ldap")
                .then().statusCode(502);
    }
}
