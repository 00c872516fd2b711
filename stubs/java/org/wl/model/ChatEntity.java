/* Stand-in for the org.wl chat library's ChatEntity: one chat bubble (avatar index, nick, text, time, incoming or own). */
package org.wl.model;

public class ChatEntity {
    private final int avatar;
    private final String nick;
    private final String content;
    private final String time;
    private final boolean comeMsg;

    public ChatEntity(int avatar, String nick, String content, String time, boolean isComeMsg) {
        this.avatar = avatar;
        this.nick = nick;
        this.content = content;
        this.time = time;
        this.comeMsg = isComeMsg;
    }

    public int getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public boolean isComeMsg() {
        return comeMsg;
    }
}
