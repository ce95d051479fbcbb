/*
 * Parses a font-family XML resource into one of two FontResult shapes. When the authority, package
 * and query attributes are all set, it returns a ProviderFontResult wrapping a FontRequest;
 * otherwise it returns a FontFamilyFiles with one FontFile per nested font tag. parseFontFamily
 * advances to the root start tag and hands the parser to parseFontFamilyFiles, which reads the
 * attributes and then walks the children, using skip to step over subtrees it does not use.
 * Certificates for the provider branch come from readCerts, which decodes each Base64 string
 * through decodeCertificates. All methods are static and keep no state between calls.
 */
package app.font;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Helper class for retrieving the font result from xml resource file.
 */
public class FontResourcesParser {

    /**
     * Represent the font result.
     */
    public interface FontResult {
    }

    /**
     * If the fonts are described as downloadable fonts, this class encloses the information
     * required for creating the font request.
     */
    public static final class ProviderFontResult implements FontResult {
        /**
         * These hold the values read from the font-family attributes; fetchStrategy and timeoutMs
         * keep their defaults when their attributes are absent.
         */
        public final androidx.core.provider.FontRequest request;
        public final int fetchStrategy;
        public final int timeoutMs;
        public final String fallbackFamilyName;

        public ProviderFontResult(androidx.core.provider.FontRequest request, int fetchStrategy,  int timeoutMs,
                String fallbackFamilyName) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.timeoutMs = timeoutMs;
            this.fallbackFamilyName = fallbackFamilyName;
        }
    }

    /**
     * Class that represent the attributes of the font file.
     */
    public static final class FontFile {

        /**
         * path is the string form of the font's resource attribute; the other fields are public
         * and mutable, so they can be changed after parsing.
         */
        public final String path;
        public int weight;
        public boolean italic;
        public String variationSettings;
        public int ttcIndex;
        public int resourceId;

        public FontFile(String path, int weight, boolean italic, String variationSettings, int ttcIndex,
                 int resourceId) {
            this.path = path;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }
    }

    /**
     * If the fonts are described as local fonts, this class holds the list of font descriptors.
     */
    public static final class FontFamilyFiles implements FontResult {
        /**
         * Fonts keep the order of their tags in the XML; parseFontFamilyFiles only builds this
         * with at least one entry.
         */
        public final FontFile[] fonts;

        public FontFamilyFiles(FontFile[] fonts) {
            this.fonts = fonts;
        }
    }

    /**
     * Load the font family from a xml.
     *
     * @param parser A parser to be used for reading font family from xml.
     * @return Returns the FontResult from the xml file.
     */
    public static FontResult parseFontFamily(XmlPullParser parser,
            Resources resources) throws XmlPullParserException, IOException {
        // Passes over text, comments and other events until the first start tag; reaching the end
        // of the document first leaves type at END_DOCUMENT, which the check below turns into an
        // exception.
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }

        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        // require throws unless the current event is a start tag named font-family, so a root
        // element with any other name fails here with an exception.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return parseFontFamilyFiles(parser, resources);
        }

        skip(parser);
        return null;
    }

    private static FontResult parseFontFamilyFiles(
            XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {

        // Attributes are read by index into FontFamily. Every value is copied out before recycle(),
        // because the TypedArray must not be used after it. The defaults are strategy 1 and a
        // timeout of 500 ms.
        TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                androidx.core.R.styleable.FontFamily);
        String authority = array.getString(0);
        String providerPackage = array.getString(4);
        String query = array.getString(5);
        int certsId = array.getResourceId(1, 0);
        int strategy = array.getInteger(2, 1);
        int timeoutMs = array.getInteger(3, 500);
        String fallbackFamilyName = array.getString(6);
        array.recycle();

        // A provider result needs all three strings; if any one is missing, the element is read as
        // a list of local fonts even when other provider attributes, such as the certificate id,
        // are set.
        if (authority != null && providerPackage != null && query != null) {
            while (parser.next() != XmlPullParser.END_TAG) {
                skip(parser);
            }
            // A certsId of 0 means the certificate attribute was absent, and readCerts then
            // returns an empty list.
            List<List<byte[]>> certs = readCerts(resources, certsId);
            return new ProviderFontResult(
                    new androidx.core.provider.FontRequest(authority, providerPackage, query, certs),
                    strategy, timeoutMs, fallbackFamilyName);
        } else {
            List<FontFile> fonts = new ArrayList<>();
            while (parser.next() != XmlPullParser.END_TAG) {
                // Text and other events that are not start tags between fonts are passed over.
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                if (parser.getName().equals("font")) {
                    TypedArray fontAttr = resources.obtainAttributes(
                            Xml.asAttributeSet(parser), androidx.core.R.styleable.FontFamilyFont);
                    // Each font attribute has two candidate indices: the higher one is used when
                    // it holds a value, otherwise the lower one. For example, weight reads index 8
                    // if set and index 1 otherwise, and falls back to 400 when neither holds a
                    // value.
                    int weightAttr =
                            fontAttr.hasValue(8)
                            ? 8
                            : 1;
                    int weight = fontAttr.getInt(weightAttr, 400);
                    int italicAttr =
                            fontAttr.hasValue(6)
                            ? 6
                            : 2;
                    // Only an integer value of exactly 1 marks the font italic; 0, any other
                    // number or an absent attribute gives upright.
                    boolean isItalic = 1 == fontAttr.getInt(italicAttr, 0);
                    int ttcIndexAttr =
                            fontAttr.hasValue(9)
                            ? 9
                            : 3;
                    int variationSettingsAttr =
                            fontAttr.hasValue(7)
                            ? 7
                            : 4;
                    String variationSettings =
                            fontAttr.getString(variationSettingsAttr);
                    // An absent ttc index gives 0.
                    int ttcIndex = fontAttr.getInt(ttcIndexAttr, 0);

                    int resourceAttr =
                            fontAttr.hasValue(5)
                            ? 5
                            : 0;
                    // The same index supplies both the resource id (0 when it is not a reference)
                    // and its string form, which becomes the FontFile path.
                    int resourceId = fontAttr.getResourceId(resourceAttr, 0);
                    String path = fontAttr.getString(resourceAttr);
                    fontAttr.recycle();

                    // Consumes anything nested inside the font tag before the font is recorded and
                    // the outer loop moves on.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skip(parser);
                    }
                    fonts.add(new FontFile(
                            path, weight, isItalic, variationSettings, ttcIndex, resourceId));
                } else {
                    // Any element other than font inside the family is stepped over with its whole
                    // subtree.
                    skip(parser);
                }
            }
            // A family with no font children yields null rather than an empty FontFamilyFiles.
            if (!fonts.isEmpty()) {
                return new FontFamilyFiles(fonts.toArray(new FontFile[fonts.size()]));
            }
            // empty font family. Not worth to read the remaining xml file. Exit now.
            return null;
        }
    }

    /**
     * Reads  the certificates attribute from the font provider and returns the read value.
     */
    public static List<List<byte[]>> readCerts(Resources resources, int arrayResId) {
        // A resource id of 0 means there is no array, so an empty list is returned without asking
        // resources for anything.
        if (arrayResId == 0) {
            return Collections.emptyList();
        }
        // The finally block recycles the array on every exit, including the early return for an
        // empty array.
        TypedArray typedArray = resources.obtainTypedArray(arrayResId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }

            List<List<byte[]>> result = new ArrayList<>();
            int type;
            // The type of the first element decides how the whole array is read; getType exists
            // from Lollipop on, and older versions read the same type through a TypedValue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                type = typedArray.getType(0);
            } else {
                TypedValue typedValue = new TypedValue();
                typedArray.getValue(0, typedValue);
                type = typedValue.type;
            }
            // A reference means an array of arrays: each element points to its own string array
            // and gives one inner list, and elements whose id is 0 are left out. Otherwise the
            // array itself holds the strings and becomes a single inner list. So two referenced
            // arrays give two lists, while a plain array of three strings gives one list of three.
            if (type == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    final int certId = typedArray.getResourceId(i, 0);
                    if (certId != 0) {
                        String[] certsArray = resources.getStringArray(certId);
                        result.add(decodeCertificates(certsArray));
                    }
                }
            } else {
                final String[] certsArray = resources.getStringArray(arrayResId);
                result.add(decodeCertificates(certsArray));
            }
            return result;
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Skip this tag and every child of it.
     */
    public static void skip(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Expects the parser to stand on a start tag. depth starts at 1 for that tag, rises with
        // each nested start tag and falls with each end tag. Called on <a> in <a><b/></a>, it
        // reads <b> (2), </b> (1) and </a> (0), then stops with the parser on </a>.
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                default:
                    break;
            }
        }
    }

    public static List<byte[]> decodeCertificates(String[] certsArray) {
        List<byte[]> outList = new ArrayList<>();
        for (String certEntry : certsArray) {
            // Base64.decode throws IllegalArgumentException on a string that is not valid Base64,
            // so one bad entry fails the whole call.
            byte[] bytes = Base64.decode(certEntry, Base64.DEFAULT);
            outList.add(bytes);
        }
        return outList;
    }
}
