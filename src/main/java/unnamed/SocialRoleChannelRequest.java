/*
 * Loads recommended channels grouped by social role from channel/social-role-channel. handleJson
 * walks every UserRole value and reads the array stored under that role's label in the reply's
 * channels object. It collects one CategoryInfo per role, in enum order, into the list that
 * getRoleGroups returns.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialRoleChannelRequest extends BaseApiTask {
    private static final String LOG_TAG = SocialRoleChannelRequest.class.getSimpleName();
    private List<CategoryInfo> roleGroups = null;

    public SocialRoleChannelRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("channel/social-role-channel");
        this.apiName = "social-role-channel";
    }

    public SocialRoleChannelRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    public List<CategoryInfo> getRoleGroups() {
        return roleGroups;
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        if (jObj != null) {
            // The list is created before parsing, so a non-null reply always yields a list,
            // possibly an empty one.
            roleGroups = new ArrayList<>(8);
            try {
                // parse channels per role
                JSONObject jobjRoles = jObj.getJSONObject("channels");
                if (jobjRoles != null) {
                    for (UserRole role : UserRole.values()) {
                        CategoryInfo catInfo = new CategoryInfo();
                        catInfo.id = role.label;
                        // A role whose label is missing makes getJSONArray throw, which ends the
                        // loop. Roles already read stay in the list, and later roles are not
                        // parsed.
                        JSONArray jarrayRole = jobjRoles.getJSONArray(role.label);
                        if (jarrayRole != null) {
                            LinkedList<Channel2> roleChannels = new LinkedList<>();
                            for (int j = 0; j < jarrayRole.length(); j++) {
                                JSONObject jobj = jarrayRole.getJSONObject(j);
                                if (jobj != null) {
                                    Channel2 channel = Channel2.fromJson(jobj);
                                    // Null objects, and channels that Channel2.fromJson cannot
                                    // build, are skipped.
                                    if (channel != null) {
                                        roleChannels.add(channel);
                                    }
                                }
                            }
                            catInfo.channels = roleChannels;
                            roleGroups.add(catInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.warn(LOG_TAG, "parse user channels failed");
            }
        }
    }
}
