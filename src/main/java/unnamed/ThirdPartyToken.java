/*
 * Serializable record of one third-party token, which User matches by tokenFrom.
 */
package unnamed;

import java.io.Serializable;

public class ThirdPartyToken implements Serializable {
    public String sid;
    public int tokenFrom = -1;
    public String accessToken;
    public String expiresIn;
    public String username;
}
