// Stand-in for ShareSDK's PlatformDb: the signed-in account, made from the platform's name (the same user id for a platform every time; no icon).
package cn.sharesdk.framework;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PlatformDb {
    private final String name;

    PlatformDb(String name) {
        this.name = name;
    }

    public String getUserId() {
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getUserName() {
        return name + "用户";
    }

    public String getUserIcon() {
        return "";
    }
}
