/*
 * Generates Java view binding classes from Android layout XML at build time. main scans every
 * folder under the resource directory (first argument) whose name starts with "layout". It keeps
 * the first file found for each layout name, parses it namespace-aware and writes one class per
 * layout into the package folder under the second argument. generate builds the class text from
 * the root element's type and the fields that collect gathers in document order; type maps a tag
 * to a fully qualified view class, and camel turns underscore names into field and class names.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

/**
 * Build step (generate-sources): writes a view binding class into com.zalnorio.comic.databinding
 * for each res/layout*&#47;x.xml, with one public final field per view id (camelCase) and a nested
 * binding for each {@code <include>} that has an id.
 * Usage: java build/Bindings.java <res dir> <output source dir>
 */
public class Bindings {
    static final String PKG = "com.zalnorio.comic.databinding";
    static final String NS = "http://schemas.android.com/apk/res/android";

    public static void main(String[] args) throws Exception {
        // The dots of PKG become folder separators, so each class lands in the folder javac
        // expects for its package.
        File out = new File(args[1], PKG.replace('.', '/'));
        out.mkdirs();
        // The TreeMap writes classes in layout-name order; putIfAbsent keeps only the first file
        // met for a name, so when two layout folders both hold a.xml, listFiles order decides
        // which one feeds the binding.
        Map<String, File> layouts = new TreeMap<>();
        for (File dir : Objects.requireNonNull(new File(args[0]).listFiles())) {
            if (!dir.getName().startsWith("layout")) continue;
            for (File f : Objects.requireNonNull(dir.listFiles())) {
                if (f.getName().endsWith(".xml")) layouts.putIfAbsent(f.getName().replace(".xml", ""), f);
            }
        }
        for (Map.Entry<String, File> e : layouts.entrySet()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is what lets getAttributeNS(NS, "id") in collect find
            // android:id; without it the lookup returns an empty string and no fields are made.
            factory.setNamespaceAware(true);
            Element root = factory.newDocumentBuilder().parse(e.getValue()).getDocumentElement();
            // For example item_home_update becomes ItemHomeUpdateBinding.
            String cls = camel(e.getKey(), true) + "Binding";
            Files.writeString(new File(out, cls + ".java").toPath(), generate(e.getKey(), cls, root));
        }
    }

    static String generate(String layout, String cls, Element root) {
        List<String[]> fields = new ArrayList<>(); // type, name, id, include binding or null
        collect(root, fields);
        String rootType = type(root);
        StringBuilder s = new StringBuilder();
        s.append("package ").append(PKG).append(";\n\n")
         .append("import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n")
         .append("import com.zalnorio.comic.R;\n\n")
         .append("public final class ").append(cls).append(" implements androidx.viewbinding.ViewBinding {\n")
         .append("    private final ").append(rootType).append(" rootView;\n");
        // Fields follow collect's depth-first order from the root, and the root element gets a
        // field of its own when it carries an id.
        for (String[] f : fields) s.append("    public final ").append(f[0]).append(' ').append(f[1]).append(";\n");
        s.append("\n    private ").append(cls).append("(View rootView) {\n")
         .append("        this.rootView = (").append(rootType).append(") rootView;\n");
        for (String[] f : fields) {
            String find = "rootView.findViewById(R.id." + f[2] + ")";
            s.append("        this.").append(f[1]).append(" = ")
             .append(f[3] != null ? f[3] + ".bind(" + find + ")" : "(" + f[0] + ") " + find).append(";\n");
        }
        s.append("    }\n\n")
         .append("    @Override\n    public ").append(rootType).append(" getRoot() {\n        return rootView;\n    }\n\n")
         .append("    public static ").append(cls).append(" inflate(LayoutInflater inflater) {\n")
         .append("        return inflate(inflater, null, false);\n    }\n\n")
         .append("    public static ").append(cls).append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n")
         .append("        View root = inflater.inflate(R.layout.").append(layout).append(", parent, false);\n")
         .append("        if (attachToParent) parent.addView(root);\n")
         .append("        return bind(root);\n    }\n\n")
         .append("    public static ").append(cls).append(" bind(View rootView) {\n")
         .append("        return new ").append(cls).append("(rootView);\n    }\n}\n");
        return s.toString();
    }

    static void collect(Element e, List<String[]> fields) {
        String id = e.getAttributeNS(NS, "id");
        // Only @+id/ and @id/ references make fields; an element without android:id yields an
        // empty string, and a framework id such as @android:id/x is skipped too.
        if (id.startsWith("@+id/") || id.startsWith("@id/")) {
            String name = id.substring(id.indexOf('/') + 1);
            if (e.getTagName().equals("include")) {
                // The nested class name comes from the layout attribute, so
                // layout="@layout/item_home_text" gives ItemHomeTextBinding, expected in the same
                // generated package.
                String inc = camel(e.getAttribute("layout").replace("@layout/", ""), true) + "Binding";
                fields.add(new String[]{inc, camel(name, false), name, inc});
            } else {
                fields.add(new String[]{type(e), camel(name, false), name, null});
            }
        }
        // Children are visited for every element, including elements without an id and include
        // tags themselves.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) collect((Element) n, fields);
        }
    }

    static String type(Element e) {
        String t = e.getTagName();
        // A generic view tag takes its class attribute as the type.
        if (t.equals("view")) t = e.getAttribute("class");
        // A name with a dot is taken as fully qualified and used unchanged.
        if (t.contains(".")) return t;
        switch (t) {
            case "View": case "ViewGroup": case "ViewStub": case "SurfaceView": case "TextureView":
                return "android.view." + t;
            case "WebView":
                return "android.webkit." + t;
            case "include": case "merge":
                return "android.view.View";
            default:
                // Any other bare tag is placed in android.widget, so TextView gives
                // android.widget.TextView.
                return "android.widget." + t;
        }
    }

    /**
     * camel("iv_close", false) gives ivClose and camel("popup_upgrade", true) gives PopupUpgrade;
     * repeated or trailing underscores add nothing, and letters already upper case stay so.
     */
    static String camel(String name, boolean upper) {
        StringBuilder s = new StringBuilder();
        boolean up = upper;
        for (char c : name.toCharArray()) {
            if (c == '_') { up = true; continue; }
            s.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return s.toString();
    }
}
