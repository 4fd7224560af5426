package unnamed;

public final class ParseException extends Exception {
    public ParseException() {
    }

    /**
     * Builds "message (position:N) ", omitting either part when null, e.g. "bad tag (position:42)
     * ".
     */
    public ParseException(String message, Position position) {
        super(new StringBuffer()
                .append((message == null)? "" : message + " ")
                .append((position == null)? "" : new StringBuffer()
                    .append("(position:")
                    .append(position.getOffset()).append(") ").toString())
                .toString());
    }
}
