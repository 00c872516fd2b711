// Stands in for part of the app's backend (/ceshi1/...), which can't be had here:
// a small multipart/form-data parser for the stand-in's upload endpoints.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Splits a multipart/form-data body into its parts: parse takes the boundary from the content type
 * through attr and walks the body from one delimiter to the next with indexOf. For each part it
 * reads the Content-Disposition header, puts named text parts into the caller's fields map and
 * returns parts that have a filename as FilePart objects. Lines may end in CRLF or a bare LF.
 */
final class Multipart {
    /** One uploaded file: its form field name, the file name the client gave, and its bytes. */
    static final class FilePart {
        final String field, filename;
        final byte[] data;
        FilePart(String field, String filename, byte[] data) {
            this.field = field; this.filename = filename; this.data = data;
        }
    }

    private Multipart() {}

    /** Splits body on the boundary; text parts go into fields, parts with a filename into the returned list. */
    static List<FilePart> parse(byte[] body, String contentType, Map<String, String> fields) {
        List<FilePart> files = new ArrayList<FilePart>();
        String boundary = attr(contentType, "boundary");
        if (boundary == null) return files;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int dataStart = headEnd + 4;
            if (headEnd < 0 || headEnd > end) {
                headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                dataStart = headEnd + 2;
            }
            if (headEnd >= 0 && headEnd <= end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String disp = null;
                for (String line : head.split("\r?\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) disp = line;
                }
                if (disp != null) {
                    String name = attr(disp, "name");
                    String filename = attr(disp, "filename");
                    byte[] data = new byte[Math.max(0, end - dataStart)];
                    System.arraycopy(body, dataStart, data, 0, data.length);
                    if (filename != null) files.add(new FilePart(name, filename, data));
                    else if (name != null) fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return files;
    }

    /** Value of key=value or key="value" inside a header line (case-insensitive key, not matching a longer key). */
    static String attr(String header, String key) {
        String low = header.toLowerCase();
        int i = -1;
        while ((i = low.indexOf(key + "=", i + 1)) >= 0) {
            if (i > 0 && Character.isLetterOrDigit(low.charAt(i - 1))) continue;
            int v = i + key.length() + 1;
            if (v < header.length() && header.charAt(v) == '"') {
                int e = header.indexOf('"', v + 1);
                return header.substring(v + 1, e < 0 ? header.length() : e);
            }
            int e = v;
            while (e < header.length() && header.charAt(e) != ';' && header.charAt(e) != ',') e++;
            return header.substring(v, e).trim();
        }
        return null;
    }

    private static int skipLine(byte[] b, int i) {
        while (i < b.length && b[i] != '\n') i++;
        return Math.min(b.length, i + 1);
    }

    private static int indexOf(byte[] b, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= b.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (b[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }
}
