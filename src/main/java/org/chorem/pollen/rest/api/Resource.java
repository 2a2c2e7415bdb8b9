package org.chorem.pollen.rest.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.time.Instant;

public class Resource {
    public String id;
    public String name;
    public String contentType;
    public long size;
    public String ownerId;
    public Instant createDate;
    /** Read from JSON as base64 (createResource64), never written out. */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public byte[] content;
}
