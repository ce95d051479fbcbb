package app.codec;

/** Another name for {@link common.HexEncoder}. */
public class ByteEncoder extends common.HexEncoder {
}
