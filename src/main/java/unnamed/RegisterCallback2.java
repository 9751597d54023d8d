/*
 * Finishes a mobile registration. When the task succeeds and the reply code is 0, it stores the
 * returned User with the password hash, makes it the session account, adds a ChannelList for it
 * and merges in any channels the reply carried. It then reports the code to the ResultListener.
 */
package unnamed;

import java.util.LinkedList;

final class RegisterCallback2 implements TaskListener {
    /**
     * Holds the encryptPassword result that AccountApi.registerByMobile also sent as the password.
     */
    final String md5;
    final ResultListener l;

    RegisterCallback2(String password, ResultListener callback) {
        this.md5 = password;
        this.l = callback;
    }

    @Override
    public void onTaskFinished(Task task) {
        int status = task.getResult().getCode();
        if (status == 0) {
            MobileRegisterRequest t = (MobileRegisterRequest) task;
            int code = t.getResponse().getCode();
            if (code == 0) {
                User user = t.getUser();
                // A reply code of 0 without a parsed user is treated as a failure.
                if (user == null) {
                    l.onFailure(-1);
                    return;
                }
                user.credits = md5;// keep the password hash
                user.saveToPrefs();
                UserSession session = UserSession.getInstance();
                session.setAccount(user);
                ChannelList channelList = new ChannelList();
                channelList.userId = user.userId;
                session.addUserData(channelList);
                LinkedList<Channel2> channels = t.getUserChannels();
                if (channels != null) {
                    ChannelList userData = session.getCurrentUserData();
                    userData.mergeChannels(channels);
                }
                
            }
            // Non-zero reply codes skip the account setup but are still delivered through
            // onSuccess.
            l.onSuccess(code);
        } else {
            l.onFailure(status);
        }
    }

    @Override
    public void onChildFinished(Task childTask) {
    }

    @Override
    public void onCancel() {
    }
}
