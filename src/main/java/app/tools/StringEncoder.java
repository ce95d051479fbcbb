package app.tools;

/** Another name for {@link common.HexEncoder}. */
public class StringEncoder extends common.HexEncoder {
}
