// Stand-in for the Hyphenate (Easemob) ChatClient: never logged in, so there is no access token.
package com.hyphenate.chat;

public class ChatClient {

    private static final ChatClient INSTANCE = new ChatClient();

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public String accessToken() {
        return null;
    }
}
