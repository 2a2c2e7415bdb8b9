/*
 * Lets a poll's administrator manage voter lists and their members and mail invitations. Every
 * route checks requirePollAdmin with the permission parameter before reading or changing anything.
 * Lists live in store.voterLists and are found through polls.voterList, while members sit in their
 * list's members collection and are changed in place. Each member gets a server-made id and
 * permission, and save keeps both for members whose id the list already knows. invite builds the
 * vote link from that permission. exportFavoriteLists copies the lists into the connected user's
 * favourite lists.
 */
package org.chorem.pollen.rest.api.v1;

import jakarta.inject.Inject;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.chorem.pollen.rest.api.FavoriteList;
import org.chorem.pollen.rest.api.FavoriteLists;
import org.chorem.pollen.rest.api.Mailer;
import org.chorem.pollen.rest.api.Poll;
import org.chorem.pollen.rest.api.Polls;
import org.chorem.pollen.rest.api.Session;
import org.chorem.pollen.rest.api.Store;
import org.chorem.pollen.rest.api.VoterList;

/** A RESTRICTED or GROUP poll's voter lists and their members, who vote with the permission of their invitation. */
@Path("/v1/polls/{pollId}")
@Produces(MediaType.APPLICATION_JSON)
public class VoterListApi {
    @Inject
    Store store;
    @Inject
    Session session;
    @Inject
    Polls polls;
    @Inject
    Mailer mailer;
    @Inject
    FavoriteLists favoriteLists;

    @GET
    @Path("voterLists")
    public List<VoterList> getVoterLists(@PathParam("pollId") String pollId, @QueryParam("permission") String permission) {
        session.requirePollAdmin(pollId, permission);
        return polls.voterLists(pollId);
    }

    @GET
    @Path("voterLists/{voterListId}")
    public VoterList getVoterList(@PathParam("pollId") String pollId, @PathParam("voterListId") String voterListId,
            @QueryParam("permission") String permission) {
        return voterList(pollId, voterListId, permission);
    }

    /** Creates the list (201) when the body has no id, with the members it holds; else edits the list of that id. */
    @POST
    @Path("voterLists")
    public Response editVoterListPost(@PathParam("pollId") String pollId, @QueryParam("permission") String permission,
            VoterList changes) {
        // A body with an id is an edit. It runs the PUT path, with that path's own admin check,
        // and answers 200 instead of 201; an id unknown for this poll fails there and creates no
        // list.
        if (changes.id != null) {
            return Response.ok(editVoterListPut(pollId, changes.id, permission, changes)).build();
        }
        session.requirePollAdmin(pollId, permission);
        VoterList list = new VoterList();
        list.id = Store.newId();
        list.pollId = pollId;
        list.name = changes.name;
        list.weight = changes.weight;
        list.members = save(list, changes.members);
        // The list is stored only after its members are built, so if save throws, no list is
        // stored.
        store.voterLists.put(list.id, list);
        return Response.status(201).entity(list).build();
    }

    @PUT
    @Path("voterLists/{voterListId}")
    public VoterList editVoterListPut(@PathParam("pollId") String pollId, @PathParam("voterListId") String voterListId,
            @QueryParam("permission") String permission, VoterList changes) {
        VoterList list = voterList(pollId, voterListId, permission);
        // Only name and weight change here, null included. Members sent in the body are ignored;
        // they are edited through the members routes.
        list.name = changes.name;
        list.weight = changes.weight;
        return list;
    }

    @DELETE
    @Path("voterLists/{voterListId}")
    public void deleteVoterList(@PathParam("pollId") String pollId, @PathParam("voterListId") String voterListId,
            @QueryParam("permission") String permission) {
        store.voterLists.remove(voterList(pollId, voterListId, permission).id);
    }

    /** Each voter list of the poll becomes a favourite list of the connected user, with the same members. */
    @POST
    @Path("voterLists/export")
    public List<FavoriteList> exportFavoriteLists(@PathParam("pollId") String pollId,
            @QueryParam("permission") String permission) {
        session.requirePollAdmin(pollId, permission);
        // Every list is checked before any favourite list is created, so if one check throws, none
        // has been created yet.
        polls.voterLists(pollId)
                .forEach(list -> FavoriteLists.requireNameAndEmails(list.name, FavoriteLists.members(list)));
        return polls.voterLists(pollId).stream()
                .map(list -> favoriteLists.create(null, list.name, FavoriteLists.members(list))).toList();
    }

    /** Replaces all the list's members; a member whose id the list knows keeps its permission and invitation. */
    @PUT
    @Path("voterLists/{voterListId}/members")
    public List<VoterList.Member> saveVoters(@PathParam("pollId") String pollId,
            @PathParam("voterListId") String voterListId, @QueryParam("permission") String permission,
            List<VoterList.Member> members) {
        VoterList list = voterList(pollId, voterListId, permission);
        list.members = save(list, members);
        return list.members;
    }

    private static List<VoterList.Member> save(VoterList list, List<VoterList.Member> members) {
        // The result is a CopyOnWriteArrayList, so iterating it, as invite does, is not disturbed
        // by members added or removed at the same time.
        List<VoterList.Member> saved = new CopyOnWriteArrayList<>();
        for (VoterList.Member member : members) {
            // Members are matched by the id the client sends. For example, sending [{id: a},
            // {name: b}] keeps a's id, permission and invited flag, and gives b fresh ones. Old
            // members that are not sent are dropped from the list.
            VoterList.Member known = list.members.stream().filter(old -> old.id.equals(member.id)).findFirst()
                    .orElse(null);
            member.id = known == null ? Store.newId() : known.id;
            // The permission is never taken from the client. A new member gets a fresh one, and a
            // known member keeps its own, so a link already mailed keeps working.
            member.permission = known == null ? Store.newId() : known.permission;
            member.invitationSent = known != null && known.invitationSent;
            saved.add(member);
        }
        return saved;
    }

    @GET
    @Path("voterLists/{voterListId}/members")
    public List<VoterList.Member> getMembers(@PathParam("pollId") String pollId,
            @PathParam("voterListId") String voterListId, @QueryParam("permission") String permission) {
        return voterList(pollId, voterListId, permission).members;
    }

    /** The members of every voter list of the poll. */
    @GET
    @Path("members")
    public List<VoterList.Member> getMembers(@PathParam("pollId") String pollId,
            @QueryParam("permission") String permission) {
        session.requirePollAdmin(pollId, permission);
        return polls.members(pollId);
    }

    @GET
    @Path("voterLists/{voterListId}/members/{memberId}")
    public VoterList.Member getMember(@PathParam("pollId") String pollId, @PathParam("voterListId") String voterListId,
            @PathParam("memberId") String memberId, @QueryParam("permission") String permission) {
        return member(voterList(pollId, voterListId, permission), memberId);
    }

    @POST
    @Path("voterLists/{voterListId}/members")
    public Response addMember(@PathParam("pollId") String pollId, @PathParam("voterListId") String voterListId,
            @QueryParam("permission") String permission, VoterList.Member member) {
        VoterList list = voterList(pollId, voterListId, permission);
        // Server fields sent in the body are overwritten. The member starts not invited and is
        // added to the stored list in place.
        member.id = Store.newId();
        member.permission = Store.newId();
        member.invitationSent = false;
        list.members.add(member);
        return Response.status(201).entity(member).build();
    }

    @POST
    @Path("voterLists/{voterListId}/members/{memberId}")
    public VoterList.Member editMemberPost(@PathParam("pollId") String pollId,
            @PathParam("voterListId") String voterListId, @PathParam("memberId") String memberId,
            @QueryParam("permission") String permission, VoterList.Member changes) {
        return editMember(pollId, voterListId, memberId, permission, changes);
    }

    @PUT
    @Path("voterLists/{voterListId}/members/{memberId}")
    public VoterList.Member editMemberPut(@PathParam("pollId") String pollId,
            @PathParam("voterListId") String voterListId, @PathParam("memberId") String memberId,
            @QueryParam("permission") String permission, VoterList.Member changes) {
        return editMember(pollId, voterListId, memberId, permission, changes);
    }

    private VoterList.Member editMember(String pollId, String voterListId, String memberId, String permission,
            VoterList.Member changes) {
        VoterList.Member member = member(voterList(pollId, voterListId, permission), memberId);
        // name, email and weight are replaced, null included; id, permission and invitation flag
        // stay as they were.
        member.name = changes.name;
        member.email = changes.email;
        member.weight = changes.weight;
        return member;
    }

    @DELETE
    @Path("voterLists/{voterListId}/members/{memberId}")
    public void deleteMember(@PathParam("pollId") String pollId, @PathParam("voterListId") String voterListId,
            @PathParam("memberId") String memberId, @QueryParam("permission") String permission) {
        VoterList list = voterList(pollId, voterListId, permission);
        // member throws 404 first, so remove only runs on a member of this list.
        list.members.remove(member(list, memberId));
    }

    /** Invites the members not invited yet. */
    @POST
    @Path("voterLists/{voterListId}/invitations")
    public VoterList sendInvitationVoterList(@PathParam("pollId") String pollId,
            @PathParam("voterListId") String voterListId, @QueryParam("permission") String permission) {
        return invite(voterList(pollId, voterListId, permission), null, false);
    }

    /** Invites all the members again. */
    @PUT
    @Path("voterLists/{voterListId}/invitations")
    public VoterList resendInvitationVoterList(@PathParam("pollId") String pollId,
            @PathParam("voterListId") String voterListId, @QueryParam("permission") String permission) {
        return invite(voterList(pollId, voterListId, permission), null, true);
    }

    /** Invites the member, unless already invited. */
    @POST
    @Path("voterLists/{voterListId}/members/{memberId}/invitation")
    public VoterList.Member sendInvitationMember(@PathParam("pollId") String pollId,
            @PathParam("voterListId") String voterListId, @PathParam("memberId") String memberId,
            @QueryParam("permission") String permission) {
        // invite handles just that member; member is then called again to return the updated
        // entry.
        VoterList list = invite(voterList(pollId, voterListId, permission), memberId, false);
        return member(list, memberId);
    }

    @PUT
    @Path("voterLists/{voterListId}/members/{memberId}/invitation")
    public VoterList.Member resendInvitationMember(@PathParam("pollId") String pollId,
            @PathParam("voterListId") String voterListId, @PathParam("memberId") String memberId,
            @QueryParam("permission") String permission) {
        VoterList list = invite(voterList(pollId, voterListId, permission), memberId, true);
        return member(list, memberId);
    }

    /**
     * Mails the poll's vote link with their permission to the list's members (that one only when memberId is set),
     * except those already invited unless again; a member whose mail went out is marked invited.
     */
    private VoterList invite(VoterList list, String memberId, boolean again) {
        // The poll is read directly from store.polls, because voterList has already resolved this
        // list under it.
        Poll poll = store.polls.get(list.pollId);
        // With memberId null every member is handled. Otherwise the loop runs over a one-element
        // list, and member answers 404 for an unknown id before any mail is sent.
        for (VoterList.Member member : memberId == null ? list.members : List.of(member(list, memberId))) {
            // With again false, members already marked invited are skipped and mailer.send is not
            // called for them. The && means the flag is set only when send returns true, so a
            // member whose mail failed is retried by the next POST.
            if ((again || !member.invitationSent) && mailer.send(member.email, "Invitation to vote: " + poll.title,
                    "Hello " + member.name + ",\n\nyou are invited to vote on the poll \"" + poll.title
                            + "\". Vote with this link:\n" + mailer.uiUrl() + "/poll/" + poll.id + "/vote?permission="
                            + member.permission + "\n")) {
                member.invitationSent = true;
            }
        }
        return list;
    }

    /** The poll's voter list of that id (404) when the request is the poll's admin (403). */
    private VoterList voterList(String pollId, String voterListId, String permission) {
        session.requirePollAdmin(pollId, permission);
        return polls.voterList(pollId, voterListId);
    }

    /** The list's member of that id, or a 404 answer. */
    private static VoterList.Member member(VoterList list, String memberId) {
        return list.members.stream().filter(member -> member.id.equals(memberId)).findFirst()
                .orElseThrow(() -> Store.error(404, "unknown member " + memberId));
    }
}
