package org.chorem.pollen.rest.api;

import java.util.ArrayList;
import java.util.List;

public class FavoriteList {
    public String id;
    public String ownerId;
    public String parentId;
    public String name;
    public List<Member> members = new ArrayList<>();

    public static class Member {
        public String id;
        public String name;
        public String email;
    }
}
