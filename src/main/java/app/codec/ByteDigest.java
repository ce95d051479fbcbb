package app.codec;

/** Another name for {@link common.Digest}. */
public class ByteDigest extends common.Digest {
}
