/*
 * Request payload held either as text or as bytes, with its media type; kind tells which of the
 * two fields is filled. ofString and ofBytes set the matching field and kind, while the
 * no-argument constructor leaves every field null.
 */
package net.jalvovia;

public class RequestBody {


    public String text;
    public byte[] bytes;
    public MediaType mediaType;

    public BodyKind kind;

    public RequestBody() {

    }

    public RequestBody(MediaType mediaType, String text, BodyKind kind) {
        this.mediaType = mediaType;
        this.text = text;
        this.kind = kind;
    }

    public RequestBody(MediaType mediaType, byte[] bytes, BodyKind kind) {
        this.mediaType = mediaType;
        this.bytes = bytes;
        this.kind = kind;
    }

    public static RequestBody ofString(MediaType mediaType, String text) {
        return new RequestBody(mediaType, text, BodyKind.STRING_TYPE);
    }

    public static RequestBody ofBytes(MediaType mediaType, byte[] bytes) {
        return new RequestBody(mediaType, bytes, BodyKind.BYTE_ARRAY_TYPE);
    }

    public String getText() {
        return this.text;
    }

    public enum BodyKind {
        STRING_TYPE,

        BYTE_ARRAY_TYPE,
    }
}
