/*
 * Reads the platform's pid parameter and version once, keeping the pid and the version's first
 * dot-separated number as ints.
 */
package unnamed;

public final class SessionInfo {

    int pid;

    int majorVersion;

    public SessionInfo() {
        String pid = ServiceLocator.getService().getParam("pid");
        String version = ServiceLocator.getService().getVersion();
        String[] versionParts = StringUtils.split(version, ".");

        this.pid = Integer.parseInt(pid);
        this.majorVersion = Integer.parseInt(versionParts[0]);
    }

}
