// Stand-in for the native chat engine's contact record: a user as standin.ChatServer holds it.
package com.belrozo.videobox.ptapp.mm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import standin.ChatServer;
import standin.PhoneServer;

public class ZoomBuddy {
    @NonNull
    private final ChatServer.User user;

    ZoomBuddy(@NonNull ChatServer.User user) {
        this.user = user;
    }

    @NonNull
    public String getJid() {
        return user.jid;
    }

    @NonNull
    public String getScreenName() {
        return user.name;
    }

    @NonNull
    public String getFirstName() {
        int sp = user.name.indexOf(' ');
        return sp < 0 ? user.name : user.name.substring(0, sp);
    }

    @NonNull
    public String getLastName() {
        int sp = user.name.indexOf(' ');
        return sp < 0 ? "" : user.name.substring(sp + 1);
    }

    @NonNull
    public String getEmail() {
        return user.email;
    }

    @Nullable
    public String getPhoneNumber() {
        return user.phoneNumber;
    }

    @Nullable
    public String getLocalPicturePath() {
        return user.picturePath;
    }

    /** ChatServer.PRESENCE_*. */
    public int getPresence() {
        return user.presence;
    }

    public boolean isDesktopOnline() {
        return user.desktopOnline;
    }

    public boolean isMobileOnline() {
        return user.mobileOnline;
    }

    public boolean isRobot() {
        return user.robot;
    }

    @Nullable
    public String getRobotCmdPrefix() {
        return user.commandPrefix;
    }

    /** A bot's slash commands. */
    @NonNull
    public java.util.List<com.belrozo.videobox.ptapp.IMProtos.RobotCommand> getRobotCommands() {
        java.util.List<com.belrozo.videobox.ptapp.IMProtos.RobotCommand> out = new java.util.ArrayList<>();
        for (java.util.Map.Entry<String, String> c : user.commands.entrySet()) {
            out.add(com.belrozo.videobox.ptapp.IMProtos.RobotCommand.newBuilder().setJid(user.jid)
                    .setCommand(c.getKey()).setShortDescription(c.getValue()).build());
        }
        return out;
    }

    public boolean isZoomRoom() {
        return user.room;
    }

    public boolean getIsRoomDevice() {
        return user.room;
    }

    /** 0 active, 1 deactivated. */
    public int getAccountStatus() {
        return user.accountStatus;
    }

    /** Whether the contact can take end-to-end messages under my option: no (0), E2E being off. */
    public int getE2EAbility(int myOption) {
        return 0;
    }

    /**
     * The contact's numbers in the phone system, as standin.PhoneServer knows the user of the same
     * jid (extension and line numbers); null when the contact has no phone account.
     */
    @Nullable
    public ICloudSIPCallNumber getCloudSIPCallNumber() {
        PhoneServer phone = PhoneServer.get();
        for (PhoneServer.SipUser sipUser : phone.users.values()) {
            if (user.jid.equals(sipUser.jid)) {
                java.util.List<String> numbers = new java.util.ArrayList<>();
                for (String lineId : sipUser.lineIds) {
                    PhoneServer.Line line = phone.lines.get(lineId);
                    if (line != null && line.ownerNumber != null && !line.ownerNumber.isEmpty()) {
                        numbers.add(line.ownerNumber);
                    }
                }
                return new ICloudSIPCallNumber(sipUser.extension, null, numbers);
            }
        }
        return null;
    }
}
