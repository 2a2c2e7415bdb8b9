/*
 * A user-owned named list of members, optionally under a parent list, holding its members in a
 * copy-on-write list.
 */
package org.chorem.pollen.rest.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FavoriteList {
    public String id;
    public String ownerId;
    public String parentId;
    public String name;
    public List<Member> members = new CopyOnWriteArrayList<>();

    public static class Member {
        public String id;
        public String name;
        public String email;
    }
}
