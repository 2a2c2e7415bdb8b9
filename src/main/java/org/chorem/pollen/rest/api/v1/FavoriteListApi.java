/*
 * Serves the JAX-RS endpoints under /v1/favoriteLists that read, create, rename and delete
 * favourite lists, manage their members and child lists, and fill a list from CSV text, an LDAP
 * search, a poll's voter list or an earlier export. Most endpoints first resolve the path's list
 * through favoriteLists.get and then work on the object it returns, setting fields on it with no
 * separate save call. Lists live in store.favoriteLists keyed by id and form a tree through
 * parentId, so a delete walks descendants to remove a whole subtree. Every added member passes
 * through FavoriteLists.add: the single add calls it with false and each import with true.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import org.chorem.pollen.rest.api.FavoriteList;
import org.chorem.pollen.rest.api.FavoriteLists;
import org.chorem.pollen.rest.api.Polls;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.jboss.resteasy.reactive.ResponseStatus;

/** The connected user's favourite lists (a child list is a list with a parentId), their members and imports. */
@Path("/v1/favoriteLists")
@Produces(MediaType.APPLICATION_JSON)
public class FavoriteListApi {
    /**
     * Path templates shared by the GET, POST, PUT and DELETE methods of one member or of one child
     * list; in the child template listId is the parent's id, which child() checks against the
     * child's parentId.
     */
    static final String MEMBER = "{listId}/members/{memberId}";
    static final String CHILD = "{listId}/children/{childId}";
    /**
     * Used directly only by delete, which removes entries from store.favoriteLists by id.
     */
    @Inject
    Store store;
    /**
     * Used only by the voter-list import, to require that the caller administers the poll.
     */
    @Inject
    Session session;
    @Inject
    Polls polls;
    @Inject
    FavoriteLists favoriteLists;

    /** The top-level lists. */
    @GET
    public List<FavoriteList> getFavoriteLists() {
        // A null parent asks for the lists without a parentId, which are the top level.
        return favoriteLists.children(null);
    }

    @GET
    @Path("{listId}")
    public FavoriteList getFavoriteList(@PathParam("listId") String listId) {
        return favoriteLists.get(listId);
    }

    @POST
    @ResponseStatus(201)
    public FavoriteList createFavoriteList(FavoriteList list) {
        // Only the name is taken from the body, so the new list is always top level and starts
        // empty whatever parentId or members the body carries; lists below another are made
        // through addChildList.
        return favoriteLists.create(null, list.name, List.of());
    }

    @POST
    @Path("{listId}")
    public FavoriteList editFavoriteListPost(@PathParam("listId") String listId, FavoriteList changes) {
        return edit(favoriteLists.get(listId), changes);
    }

    @PUT
    @Path("{listId}")
    public FavoriteList editFavoriteListPut(@PathParam("listId") String listId, FavoriteList changes) {
        return edit(favoriteLists.get(listId), changes);
    }

    private static FavoriteList edit(FavoriteList list, FavoriteList changes) {
        // Only the name is taken from changes; members and parentId in the body are ignored, so
        // this call can neither move a list nor replace its members.
        FavoriteLists.rename(list, changes.name);
        return list;
    }

    /** Deletes the list with all the lists below it. */
    @DELETE
    @Path("{listId}")
    public void deleteFavoriteList(@PathParam("listId") String listId) {
        // get resolves the id before anything is removed, and delete then works from the returned
        // list's id.
        delete(favoriteLists.get(listId));
    }

    private void delete(FavoriteList list) {
        // The subtree is collected by descendants, each list in it is removed by id, and the list
        // itself goes last; members are held inside each list object and go with it.
        favoriteLists.descendants(list.id).forEach(child -> store.favoriteLists.remove(child.id));
        store.favoriteLists.remove(list.id);
    }

    @GET
    @Path("{listId}/members")
    public List<FavoriteList.Member> getMembers(@PathParam("listId") String listId) {
        // Returns the list's own members field, so the answer is the stored list and not a copy.
        return favoriteLists.get(listId).members;
    }

    @GET
    @Path(MEMBER)
    public FavoriteList.Member getMember(@PathParam("listId") String listId, @PathParam("memberId") String memberId) {
        return member(favoriteLists.get(listId), memberId);
    }

    /** Adds the member (201); a malformed e-mail: 400; an address the list holds already: 409. */
    @POST
    @Path("{listId}/members")
    @ResponseStatus(201)
    public FavoriteList.Member addMember(@PathParam("listId") String listId, FavoriteList.Member member) {
        // The member is wrapped in a one-element list for FavoriteLists.add and the first element
        // of its answer is returned; here the flag is false, while every import passes true.
        return FavoriteLists.add(favoriteLists.get(listId), List.of(member), false).get(0);
    }

    @POST
    @Path(MEMBER)
    public FavoriteList.Member editMemberPost(@PathParam("listId") String listId,
            @PathParam("memberId") String memberId, FavoriteList.Member changes) {
        return editMember(listId, memberId, changes);
    }

    @PUT
    @Path(MEMBER)
    public FavoriteList.Member editMemberPut(@PathParam("listId") String listId,
            @PathParam("memberId") String memberId, FavoriteList.Member changes) {
        return editMember(listId, memberId, changes);
    }

    private FavoriteList.Member editMember(String listId, String memberId, FavoriteList.Member changes) {
        // The list and the member are resolved first, so an unknown list or member id answers
        // before the body is looked at.
        FavoriteList list = favoriteLists.get(listId);
        FavoriteList.Member member = member(list, memberId);
        // Validation and the duplicate check both run before any assignment, so a rejected change
        // leaves the member's name and email as they were.
        FavoriteLists.requireEmails(List.of(changes));
        // The edited member is passed to holds together with the new address; a true answer means
        // 409 and nothing is changed.
        if (FavoriteLists.holds(list, changes.email, member)) {
            throw Store.error(409, "the list holds " + changes.email + " already");
        }
        // Name and email are both replaced, so a body without a name clears it; the member keeps
        // its id.
        member.name = changes.name;
        member.email = changes.email;
        return member;
    }

    @DELETE
    @Path(MEMBER)
    public void removeMember(@PathParam("listId") String listId, @PathParam("memberId") String memberId) {
        FavoriteList list = favoriteLists.get(listId);
        // member() throws 404 before remove when the id is unknown, so removing an absent member
        // is an error, not a no-op.
        list.members.remove(member(list, memberId));
    }

    /** The list's member of that id, or a 404 answer. */
    private static FavoriteList.Member member(FavoriteList list, String memberId) {
        // Linear search by id; if ids repeat, only the first match is found.
        return list.members.stream().filter(member -> member.id.equals(memberId)).findFirst()
                .orElseThrow(() -> Store.error(404, "unknown member " + memberId));
    }

    @GET
    @Path("{listId}/children")
    public List<FavoriteList> getChildrenLists(@PathParam("listId") String listId) {
        // get checks the list and supplies its id; with that id as parent, only the direct
        // children are answered, unlike getAllChildren.
        return favoriteLists.children(favoriteLists.get(listId).id);
    }

    /** Every list below that one. */
    @GET
    @Path("{listId}/children/all")
    public List<FavoriteList> getAllChildren(@PathParam("listId") String listId) {
        // descendants covers the whole subtree below the list; the export calls it with null to
        // take every list.
        return favoriteLists.descendants(favoriteLists.get(listId).id);
    }

    @POST
    @Path("{listId}/children")
    @ResponseStatus(201)
    public FavoriteList addChildList(@PathParam("listId") String listId, FavoriteList child) {
        // The parent is resolved first so a child cannot be made below an unknown list; as in
        // createFavoriteList only the name is used and the child starts empty.
        return favoriteLists.create(favoriteLists.get(listId).id, child.name, List.of());
    }

    @GET
    @Path(CHILD)
    public FavoriteList getChildList(@PathParam("listId") String listId, @PathParam("childId") String childId) {
        return child(listId, childId);
    }

    @POST
    @Path(CHILD)
    public FavoriteList editChildListPost(@PathParam("listId") String listId, @PathParam("childId") String childId,
            FavoriteList changes) {
        return edit(child(listId, childId), changes);
    }

    @PUT
    @Path(CHILD)
    public FavoriteList editChildListPut(@PathParam("listId") String listId, @PathParam("childId") String childId,
            FavoriteList changes) {
        return edit(child(listId, childId), changes);
    }

    @DELETE
    @Path(CHILD)
    public void removeChildList(@PathParam("listId") String listId, @PathParam("childId") String childId) {
        delete(child(listId, childId));
    }

    /** The user's list of that id directly below that list, or a 404 answer. */
    private FavoriteList child(String listId, String childId) {
        // The child is looked up by its own id, then its parentId must equal listId exactly: a
        // list two levels down, or a top-level list whose parentId is null, gives 404 even though
        // it exists.
        FavoriteList child = favoriteLists.get(childId);
        if (!listId.equals(child.parentId)) {
            throw Store.error(404, "unknown child list " + childId);
        }
        return child;
    }

    /** Adds one member per line {@code name;email} or {@code name,email}; answers the members added. */
    @POST
    @Path("{listId}/import/csv")
    @Consumes("text/csv")
    public List<FavoriteList.Member> importFavoriteListMembersFromCsv(@PathParam("listId") String listId,
            String csv) {
        // The list is resolved before parsing, so an unknown list answers without reading the
        // body.
        FavoriteList list = favoriteLists.get(listId);
        List<FavoriteList.Member> members = new ArrayList<>();
        // The \R pattern matches any line break, whether \n, \r\n or \r, so text from any platform
        // splits into lines.
        for (String line : csv.split("\\R")) {
            String[] fields = line.split(line.contains(";") ? ";" : ",", 2);
            // Blank lines are skipped, so a blank line never becomes a member.
            if (!line.isBlank()) {
                // A single field becomes the address with a null name; otherwise the first field
                // is the name and the second the address, both trimmed.
                members.add(fields.length == 1 ? FavoriteLists.member(null, line.trim())
                        : FavoriteLists.member(fields[0].trim(), fields[1].trim()));
            }
        }
        return FavoriteLists.add(list, members, true);
    }

    /**
     * Adds one member per entry with a {@code mail} (name from {@code cn}) that the search finds on the LDAP server,
     * through the JDK's JNDI client; a server that cannot be reached or refuses: 502.
     */
    @POST
    @Path("{listId}/import/ldap")
    public List<FavoriteList.Member> importFavoriteListMembersFromLdap(@PathParam("listId") String listId,
            Map<String, String> ldap) {
        FavoriteList list = favoriteLists.get(listId);
        // url and baseDn are checked before any connection is tried; filter, bindDn and password
        // may be left out.
        if (ldap.get("url") == null || ldap.get("baseDn") == null) {
            throw Store.error(400, "url and baseDn are required");
        }
        Hashtable<String, String> environment = new Hashtable<>();
        // Names the JDK's built-in LDAP provider explicitly instead of relying on a
        // jndi.properties setting.
        environment.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        environment.put(Context.PROVIDER_URL, ldap.get("url"));
        // Connect timeout in milliseconds: it bounds the wait for a server that does not answer
        // the connection, not the length of the search.
        environment.put("com.sun.jndi.ldap.connect.timeout", "5000");
        // With a bindDn the connection binds with that name and the given password; without one,
        // no principal is set and the connection is anonymous.
        if (ldap.get("bindDn") != null) {
            environment.put(Context.SECURITY_PRINCIPAL, ldap.get("bindDn"));
            environment.put(Context.SECURITY_CREDENTIALS, String.valueOf(ldap.get("password")));
        }
        SearchControls controls = new SearchControls();
        // Subtree scope searches the entry at baseDn and every entry below it, and only the mail
        // and cn attributes are fetched.
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(new String[] {"mail", "cn"});
        List<FavoriteList.Member> members = new ArrayList<>();
        // Declared outside the try so that finally can close it; it stays null when the connection
        // fails, and then the close is skipped.
        DirContext context = null;
        try {
            context = new InitialDirContext(environment);
            // LdapName parses baseDn, so a malformed DN raises a NamingException and also ends as
            // 502; without a filter, (mail=*) selects the entries that have a mail attribute.
            NamingEnumeration<SearchResult> results = context.search(new LdapName(ldap.get("baseDn")),
                    ldap.get("filter") == null ? "(mail=*)" : ldap.get("filter"), controls);
            // hasMore and next can throw NamingException as well, for instance when the server's
            // size limit is reached; that also answers 502 and drops the members gathered so far.
            while (results.hasMore()) {
                Attributes attributes = results.next().getAttributes();
                Attribute cn = attributes.get("cn");
                // Entries without mail are skipped, only the first value of mail and cn is used,
                // and a missing cn leaves the name null.
                if (attributes.get("mail") != null) {
                    members.add(FavoriteLists.member(cn == null ? null : (String) cn.get(),
                            (String) attributes.get("mail").get()));
                }
            }
        } catch (NamingException e) {
            // A failure while connecting, binding, parsing the DN or reading results answers 502
            // with the exception's text.
            throw Store.error(502, "LDAP server: " + e);
        } finally {
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException e) {
                    // the connection is given up either way
                }
            }
        }
        // Runs only after the search completed and the connection is closed, so a failed search
        // adds nothing to the list.
        return FavoriteLists.add(list, members, true);
    }

    /** Adds the members of a poll's voter list (the poll's admin); answers the members added. */
    @POST
    @Path("{listId}/import/voterList")
    public List<FavoriteList.Member> importFavoriteListMembersFromVoterList(@PathParam("listId") String listId,
            @QueryParam("pollId") String pollId, @QueryParam("voterListId") String voterListId,
            @QueryParam("permission") String permission) {
        // The favourite list is resolved before the poll check, so an unknown list answers before
        // the poll permission is looked at.
        FavoriteList list = favoriteLists.get(listId);
        // The caller must administer the poll, through the session or the permission; the poll
        // this call answers is not needed here.
        session.requirePollAdmin(pollId, permission);
        return FavoriteLists.add(list, FavoriteLists.members(polls.voterList(pollId, voterListId)), true);
    }

    /** All the user's lists, each before its children. */
    @GET
    @Path("export")
    public List<FavoriteList> exportFavoriteLists() {
        // Starting from null takes every list from the top, in the parent-before-child order that
        // importFavoriteLists relies on.
        return favoriteLists.descendants(null);
    }

    /**
     * Recreates the lists of an export as new lists of the user, a parent kept when it comes before its child, as in
     * an export; answers the new lists.
     */
    @POST
    @Path("import")
    public List<FavoriteList> importFavoriteLists(List<FavoriteList> lists) {
        // Every list is validated first, so one bad name or address rejects the whole import
        // before any list is created.
        lists.forEach(list -> FavoriteLists.requireNameAndEmails(list.name, list.members));
        // Maps each exported id to the id of the copy made for it.
        Map<String, String> newIds = new HashMap<>();
        List<FavoriteList> copies = new ArrayList<>();
        for (FavoriteList list : lists) {
            // A parentId already in newIds puts the copy under the new parent; one not seen yet
            // maps to null and the copy becomes top level. For example [A id 1, B id 2 parent 1]
            // gives A' and then B' under A', while [B, A] makes B' top level.
            FavoriteList copy = favoriteLists.create(list.parentId == null ? null : newIds.get(list.parentId),
                    list.name, list.members);
            // Recorded after creation so later lists can find their parent; if an exported id
            // repeats, the last copy wins.
            newIds.put(list.id, copy.id);
            copies.add(copy);
        }
        return copies;
    }
}
