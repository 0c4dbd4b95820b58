/*
 * Turns the bytes of a DST embroidery design into a list of Stitch objects with absolute
 * coordinates. Either Read overload first copies a 512-byte header into the header buffer. It then
 * reads three-byte records until the stream runs out, splitting each into a relative dx, a
 * relative dy and a flag code. AddStitchRel adds each move to the previous stitch's position and
 * widens the largex/smallx/largey/smally extents. decodeHeader parses the saved header text into
 * fileInfo, so it only has data after a Read.
 */
package embroidery.dress.designs.dst;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Deserializes dst embroidery files into stitches.
 */

public class DSTDecoder implements IEmbroideryReader {

    boolean addedall = false;
    FileInfo fileInfo = new FileInfo();
    /**
     * Raw header bytes as chars for decodeHeader; only the first 512 slots are ever written.
     */
    char header[] = new char[512 + 1];
    ArrayList<Stitch> stitchs;
    /**
     * Flag codes returned by decode_record_flags and stored in Stitch.flags; DSTViewer repeats
     * JUMP and STOP with the same numbers, so the two must stay in step.
     */
    private final static int NORMAL = 0, UNKNOWN = 1, JUMP = 2, STOP = 3, END = 4;
    /**
     * Extents of every absolute position added so far; they start at 0, so they always include the
     * origin, and Read does not reset them.
     */
    public int largex = 0, largey = 0, smallx = 0, smally = 0;

    @Override
    public ArrayList<Stitch> Read(String localpath) {
        // A new list on every call, so a list returned by an earlier read is not changed by a
        // later one.
        stitchs = new ArrayList<Stitch>();
        File f = new File(localpath);
        // Returns null, not an empty list, when the path is missing, not a plain file or not
        // readable.
        if (!f.exists()) {
            return null;
        }
        if (!f.isFile() || !f.canRead()) {
            return null;
        }
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(f);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // a failed read is retried until the header is filled
        for (int s = 0; s < 512; ) {
            try {
                // Each byte is stored as a char from 0 to 255; at end of stream read returns -1,
                // which becomes 65535.
                header[s] = (char) stream.read();
                s++;
            } catch (IOException e) {

            }
        }
        try {
            // Records are taken three bytes at a time; a short final record is dropped by the
            // 65535 checks below.
            while (stream.available() > 0) {
                char m1 = (char) stream.read();

                // 65535 is the -1 end-of-stream value from read, cast to char.
                if (m1 == 65535)
                    break;

                char m2 = (char) stream.read();

                if (m2 == 65535)
                    break;

                char m3 = (char) stream.read();

                if (m3 == 65535)
                    break;

                // END records are added like any other; the loop stops only when input runs out.
                AddStitchRel(decode_record_dx(m1, m2, m3),
                        decode_record_dy(m1, m2, m3),
                        decode_record_flags(m3), true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        addedall = true;
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stitchs;
    }

    public ArrayList<Stitch> getStitchs() {

        return stitchs;

    }

    /**
     * Returns bit n of c as 0 or 1.
     */
    int getbit(char c, int n) {
        return (c >> n) & 1;
    }

    /**
     * END must be tested first: 0xF3 & 0xC3 is 0xC3, so it would otherwise match STOP. The other
     * codes look only at bits 7, 6, 1 and 0: bits 0 and 1 must be set, then bit 7 alone means JUMP
     * and bits 7 and 6 mean STOP, so 0x83 gives JUMP.
     */
    int decode_record_flags(char m3) {
        if (m3 == 0xf3) {
            return END;
        } else if ((m3 & 0xC3) == 0x03) {
            return NORMAL;
        } else if ((m3 & 0xC3) == 0x83) {
            return JUMP;
        } else if ((m3 & 0xC3) == 0xC3) {
            return STOP;
        } else {
            return UNKNOWN;
        }
    }

    /**
     * Builds dx as a balanced base-3 number: each weight 1, 3, 9, 27 and 81 has a plus bit and a
     * minus bit, so dx runs from -121 to 121. Example: m1 = 0x05, m2 = 0, m3 = 0x03 sets bit 0
     * (+1) and bit 2 (+9) of m1, giving 10.
     */
    int decode_record_dx(char m1, char m2, char m3) {
        return 0 + (getbit(m3, 2) * 81) + (getbit(m3, 3) * (-81))
                + (getbit(m2, 2) * 27) + (getbit(m2, 3) * (-27))
                + (getbit(m1, 2) * 9) + (getbit(m1, 3) * (-9))
                + (getbit(m2, 0) * 3) + (getbit(m2, 1) * (-3))
                + (getbit(m1, 0) * 1) + (getbit(m1, 1) * (-1));
    }

    /**
     * Same scheme as dx on the remaining bits, with the plus and minus bit of each pair in the
     * opposite order; m1 = 0x80 gives dy 1 and m1 = 0x40 gives -1.
     */
    int decode_record_dy(char m1, char m2, char m3) {
        return 0 + (getbit(m3, 5) * 81) + (getbit(m3, 4) * (-81))
                + (getbit(m2, 5) * 27) + (getbit(m2, 4) * (-27))
                + (getbit(m1, 5) * 9) + (getbit(m1, 4) * (-9))
                + (getbit(m2, 7) * 3) + (getbit(m2, 6) * (-3))
                + (getbit(m1, 7) * 1) + (getbit(m1, 6) * (-1));
    }

    char setbit(int n) {
        return (char) (1 << n);
    }

    /**
     * Turns a relative move into an absolute position by adding the last stitch's coordinates; the
     * first record counts as relative to (0, 0). Example: a last stitch at (10, -4) and a move of
     * (3, 5) adds (13, 1) and raises largex to 13 if it was smaller.
     */
    void AddStitchRel(int x, int y, int flags, Boolean end) {
        if (stitchs.size() > 0) {
            x += stitchs.get(stitchs.size() - 1).xx;
            y += stitchs.get(stitchs.size() - 1).yy;
        }
        if (x > 0) {
            if (x > largex) {
                largex = x;
            }
        } else {
            if (x < smallx) {
                smallx = x;
            }
        }
        if (y > 0) {
            if (y > largey) {
                largey = y;
            }
        } else {
            if (y < smally) {
                smally = y;
            }
        }

        stitchs.add(new Stitch(x, y, flags, 0));

    }

    /**
     * Splits the header on ':' and skips the text before the first colon; each later field loses
     * its last two characters, the text just before the next colon. Fields 4 and 5 are summed into
     * Width, 6 and 7 into Length. Integer.parseInt throws NumberFormatException if the trimmed
     * text is not a whole number, and a field shorter than two characters makes substring throw.
     */
    FileInfo decodeHeader() {
        int fieldIndex = 0;
        String headerText = new String(header);
        String[] fields = headerText.split(":");
        for (String field : fields) {
            if (fieldIndex >= 1) {
                if (fieldIndex == 1) {
                    this.fileInfo.Name = field.substring(0, field.length() - 2);
                } else if (fieldIndex == 2) {
                    this.fileInfo.Stiches = field.substring(0, field.length() - 2);
                } else if (fieldIndex == 3) {
                    this.fileInfo.Colors = field.substring(0, field.length() - 2);
                } else if (fieldIndex == 4) {

                    this.fileInfo.Width = Integer.parseInt(field.substring(0, field.length() - 2).trim());

                } else if (fieldIndex == 5) {

                    this.fileInfo.Width += Integer.parseInt(field.substring(0, field.length() - 2).trim());
                } else if (fieldIndex == 6) {
                    this.fileInfo.Length = Integer.parseInt(field.substring(0, field.length() - 2).trim());
                } else if (fieldIndex == 7) {
                    this.fileInfo.Length += Integer.parseInt(field.substring(0, field.length() - 2).trim());
                }
            }

            fieldIndex++;
        }

        return this.fileInfo;
    }

    /**
     * Same steps as Read(String) on a caller's stream, which this method closes after the records
     * are read.
     */
    public ArrayList<Stitch> Read(InputStream stream) {
        stitchs = new ArrayList<Stitch>();

        // a failed read is retried until the header is filled
        for (int s = 0; s < 512; ) {
            try {
                header[s] = (char) stream.read();
                s++;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            while (stream.available() > 0) {
                char m1 = (char) stream.read();

                if (m1 == 65535)
                    break;

                char m2 = (char) stream.read();

                if (m2 == 65535)
                    break;

                char m3 = (char) stream.read();

                if (m3 == 65535)
                    break;

                AddStitchRel(decode_record_dx(m1, m2, m3),
                        decode_record_dy(m1, m2, m3),
                        decode_record_flags(m3), true);
            }
            addedall = true;
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stitchs;
    }

}
