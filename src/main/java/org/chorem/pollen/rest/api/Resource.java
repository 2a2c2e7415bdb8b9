package org.chorem.pollen.rest.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import java.time.Instant;

public class Resource {
    public String id;
    public String name;
    public String contentType;
    public long size;
    public String ownerId;
    public Instant createDate;
    @JsonIgnore
    public byte[] content;
}
