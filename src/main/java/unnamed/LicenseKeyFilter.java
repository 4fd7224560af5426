/*
 * Input field that formats typed text as a license key. The format method keeps only dashes and
 * chars from a fixed alphabet and inserts a dash before every fifth position. loadProperties caps
 * the length at 19, which is four groups of four plus three dashes, and turns on capsLock.
 */
package unnamed;

public class LicenseKeyFilter extends InputField implements TextFormatter
{

    public LicenseKeyFilter()
    {
    }

    public final String format(String text, int startStr, int endStr, int col)
    {
        String result = "";
        for(; startStr < endStr; startStr++)
        {
            char c = text.charAt(startStr);
            // realCol counts from the fifth column. A dash goes before chars at realCol 0, 5 and
            // 10, so col 0 and "ABCDE" give "ABCD-E".
            int realCol = (col + startStr) - 4;
            // Drops dashes that are not on a group boundary and any other char outside the
            // alphabet.
            if((c == '-' && (realCol < 0 || realCol % 5 != 0)) || (c != '-' && "23456789QWERTYUPASDFGHJKZXCVBNM".indexOf(c) == -1))
                continue;
            if(c != '-' && realCol % 5 == 0 && realCol >= 0)
                result = (new StringBuilder(String.valueOf(result))).append('-').toString();
            result = (new StringBuilder(String.valueOf(result))).append(c).toString();
        }

        return result;
    }

    public final void loadProperties(Config conf, ResourcePath path)
    {
        super.loadProperties(conf, path);
        maxLength = 19;
        capsLock = true;
    }
}
