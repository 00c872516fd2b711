/* Stand-in for the org.wl chat library's User: the login account, password and operation, plus the nick and avatar index shown on own messages. */
package org.wl.common;

public class User {
    private int account;
    private String password;
    private String operation;
    private String nick = "";
    private int avatar;

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getNick() {
        return nick;
    }

    public int getAvatar() {
        return avatar;
    }
}
