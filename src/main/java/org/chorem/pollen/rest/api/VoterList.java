package org.chorem.pollen.rest.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VoterList {
    public String id;
    public String pollId;
    public String name;
    public double weight = 1;
    public List<Member> members = new CopyOnWriteArrayList<>();

    /** A voter; its permission is the token of its invitation mail, shown to the poll's admin only. */
    public static class Member {
        public String id;
        public String name;
        public String email;
        public double weight = 1;
        public boolean invitationSent;
        public String permission;
    }
}
