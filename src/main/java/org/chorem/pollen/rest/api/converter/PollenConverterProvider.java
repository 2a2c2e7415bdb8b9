/*
 * Registers a JAX-RS parameter converter that the runtime asks for every parameter type. It
 * answers only for PaginationParameter and returns null for any other type, so the runtime looks
 * elsewhere for those.
 */
package org.chorem.pollen.rest.api.converter;

import jakarta.ws.rs.ext.ParamConverter;
import jakarta.ws.rs.ext.ParamConverterProvider;
import jakarta.ws.rs.ext.Provider;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import org.chorem.pollen.rest.api.PaginationParameter;
import org.chorem.pollen.rest.api.Store;

/** Turns the text {@code PAGE,SIZE} into a {@link PaginationParameter}; a malformed one is a 400 answer. */
@Provider
public class PollenConverterProvider implements ParamConverterProvider {

    @Override
    @SuppressWarnings("unchecked")
    public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
        if (rawType != PaginationParameter.class) {
            return null;
        }
        return (ParamConverter<T>) new ParamConverter<PaginationParameter>() {
            @Override
            public PaginationParameter fromString(String value) {
                // A missing or blank parameter is handed on as null rather than rejected.
                if (value == null || value.isBlank()) {
                    return null;
                }
                String[] parts = value.split(",");
                try {
                    // Both numbers are parsed before the count of parts is checked. For "2",
                    // parts[1] throws and lands in the catch; "1,10,5" parses but fails the length
                    // test. Both reach the 400 below.
                    int page = Integer.parseInt(parts[0].trim());
                    int size = Integer.parseInt(parts[1].trim());
                    // Page 0 is accepted and the size must be at least 1: "0,20" gives page 0 of
                    // 20 items, while "0,0" is a 400.
                    if (parts.length == 2 && page >= 0 && size > 0) {
                        return new PaginationParameter(page, size);
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    // answered below
                }
                throw Store.error(400, "pagination must be PAGE,SIZE: " + value);
            }

            @Override
            public String toString(PaginationParameter value) {
                // Writes the same PAGE,SIZE shape that fromString reads, so a rendered value
                // parses back to the same page and size.
                return value.pageNumber + "," + value.pageSize;
            }
        };
    }
}
