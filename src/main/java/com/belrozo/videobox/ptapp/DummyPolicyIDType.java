/*
 * Gives each client policy setting a fixed int id. The ids run without gaps from 0 to 292, with
 * zPolicy_KnownIdStart (0) and zPolicy_LastKnownId (293) marking the bounds. The interface holds
 * only compile-time constants, so it keeps no state and needs no call order; callers read the
 * values directly. Every id in the half-open range from KnownIdStart up to LastKnownId is exactly
 * one named policy. Java copies such constants into each class that reads them, so renumbering an
 * entry reaches only callers that are recompiled.
 */
package com.belrozo.videobox.ptapp;

/**
 * As interface members, all fields here are implicitly public, static and final, so the written
 * modifiers change nothing. A class that implements the interface can use the names without a
 * prefix, while any other class writes DummyPolicyIDType.zPolicy_... or uses a static import.
 */
public interface DummyPolicyIDType {
  /**
   * Shares the value 0 with zPolicy_KnownIdStart. A number-to-name table built by reflection over
   * these fields therefore finds two names for 0. The two names also cannot both be case labels in
   * one switch, because Java rejects duplicate case constants.
   */
  public static final int zPolicy_EnableAutoUpdate			= 0;

  public static final int zPolicy_DisableDesktopShortCut	= 1;

  /**
   * Ids 2, 3 and 4 and the later id 8 all carry SSO in their names, but each has its own number
   * and none is an alias of another.
   */
  public static final int zPolicy_PrefillSSOHost			= 2;

  public static final int zPolicy_ForceSSOHost				= 3;

  public static final int zPolicy_DefaultLoginWithSSO		= 4;

  public static final int zPolicy_CanOnlyJoinMeetingOfAccountID = 5;

  /**
   * Ids 6 through 9 form a consecutive run of login-disable entries. The login-enable entries sit
   * far away at 69 through 73, so a range test from 6 to 9 alone never matches them.
   */
  public static final int zPolicy_DisableLoginWithGoogle	= 6;

  public static final int zPolicy_DisableLoginWithFacebook	= 7;

  public static final int zPolicy_DisableLoginWithSSO		= 8;

  public static final int zPolicy_DisableLoginWithWorkEmail = 9;

  public static final int zPolicy_DomainsThatCanLoginWith	= 10;

  /**
   * Ids 11 to 13 are the only adjacent proxy entries at the top of the list. Further proxy names
   * appear at 258 to 260, so the proxy ids are not one contiguous block.
   */
  public static final int zPolicy_ProxyManual				= 11;

  public static final int zPolicy_ProxyPac					= 12;

  public static final int zPolicy_ProxyBypass				= 13;

  /**
   * Shares a theme by name with zPolicy_EnableVirtualBackground (119) and
   * zPolicy_VDI_DisableVirtualBackround (288), yet all three are distinct values. A check for one
   * does not match the others.
   */
  public static final int zPolicy_DisableVirtualBkgnd		= 14;

  public static final int zPolicy_AutoStart					= 15;

  public static final int zPolicy_AutoStartSilently			= 16;

  public static final int zPolicy_MinimizeToSystemTray	= 17;

  public static final int zPolicy_EnableRemindMeetingTime	= 18;

  public static final int zPolicy_IntegrateZoomWithOutlook	= 19;

  public static final int zPolicy_DefaultUsePortraitView	= 20;

  public static final int zPolicy_PresentToRoomWithAudio	= 21;

  public static final int zPolicy_EnableAutoUploadDumps		= 22;

  public static final int zPolicy_EnableAutoUploadMemlogs	= 23;

  public static final int zPolicy_DisableComputerAudio		= 24;

  public static final int zPolicy_AlwaysUsePMI				= 25;

  public static final int zPolicy_DisableVideoCamera		= 26;

  public static final int zPolicy_AutoJoinVoIP				= 27;

  public static final int zPolicy_AutoEnableDualMonitor		= 28;

  public static final int zPolicy_AutoEnterFullScreenWhenViewShare = 29;

  public static final int zPolicy_AutoFitWindowWhenViewShare = 30;

  public static final int zPolicy_Use720PByDefault			= 31;

  public static final int zPolicy_ControlAllAppWhenRemoteControl = 32;

  public static final int zPolicy_RecordingFilePath			= 33;

  public static final int zPolicy_DisableAeroModeOnWindows7	= 34;

  public static final int zPolicy_AlwaysShowMeetingControl	= 35;

  public static final int zPolicy_EnterFullScreenWhenJoinMeeting = 36;

  public static final int zPolicy_PromptConfirmWhenLeaveMeeting = 37;

  public static final int zPolicy_AlwaysShowConnectTime		= 38;

  public static final int zPolicy_MuteVoipWhenJoinMeeting	= 39;

  public static final int zPolicy_AutoHideNoVideoUsers		= 40;

  public static final int zPolicy_AutoAdjustAudioSetting	= 41;

  public static final int zPolicy_DisableScreenShare		= 42;

  public static final int zPolicy_DisableDirectShare			= 43;

  public static final int zPolicy_DisableMeetingChat		= 44;

  public static final int zPolicy_DisableWhiteBoard			= 45;

  public static final int zPolicy_DisableDesktopShare		= 46;

  public static final int zPolicy_DisableMeetingFileTransfer = 47;

  public static final int zPolicy_EnableCloudSwitch			= 48;

  public static final int zPolicy_ShowConfirmDialogWhenWebJoin = 49;

  public static final int zPolicy_EnableEmbedBrowserForSSO	= 50;

  public static final int zPolicy_DisableCertPin				= 51;

  public static final int zPolicy_DisableLocalRecording		= 52;

  public static final int zPolicy_DisableCloudRecording		= 53;

  public static final int zPolicy_DisableSendVideo			= 54;

  public static final int zPolicy_DisableRemoteControl		= 55;

  public static final int zPolicy_DisableRemoteSupport		= 56;

  public static final int zPolicy_DisableReceiveVideo		= 57;

  public static final int zPolicy_DisableAnnotation			= 58;

  public static final int zPolicy_EnableMirrorEffect		= 59;

  public static final int zPolicy_MeetingReminder			= 60;

  public static final int zPolicy_SyncMeetingFromCalendar	= 61;

  public static final int zPolicy_EnableHIDControl			= 62;

  public static final int zPolicy_BlockUnknownSSLCert		= 63;

  public static final int zPolicy_EmbedUserAgentString		= 64;

  public static final int zPolicy_EmbedDeviceTag			= 65;

  /**
   * Ids 66 and 67 are an adjacent up and down pair. Any table indexed by id keeps them in
   * neighbouring slots.
   */
  public static final int zPolicy_BandwidthLimitUp			= 66;

  public static final int zPolicy_BandwidthLimitDown		= 67;

  public static final int zPolicy_EnableIndependentDataPort	= 68;

  /**
   * Starts five consecutive login-enable ids, 69 through 73, which mirror the disable run at 6
   * through 9 only by name, not by offset.
   */
  public static final int zPolicy_EnableAppleLogin			= 69;

  public static final int zPolicy_EnableWeChatLogin			= 70;

  public static final int zPolicy_EnableQQLogin				= 71;

  public static final int zPolicy_EnableAliPayLogin			= 72;

  public static final int zPolicy_EnablePhoneLogin			= 73;

  public static final int zPolicy_AlwaysShowVideoPreviewDialog = 74;

  public static final int zPolicy_EnforceSignInToJoin		= 75;

  public static final int zPolicy_HideAdvanceSettings		= 76;

  public static final int zPolicy_MuteWhenLockScreen		= 77;

  public static final int zPolicy_DisableLinkPreviewOfMessenger = 78;

  public static final int zPolicy_EnableSSLVerification		= 79;

  public static final int zPolicy_ActivationCode			= 80;

  public static final int zPolicy_AutoSignInSequence		= 81;

  public static final int zPolicy_EnableStartMeetingWithRoomSystem = 82;

  public static final int zPolicy_AppendCallerNameForRoomSystem = 83;

  public static final int zPolicy_ShowOnlineUser			= 84;

  public static final int zPolicy_OnlineReminderOn			= 85;

  public static final int zPolicy_OfflineReminderOn			= 86;

  public static final int zPolicy_ShowProfilePicture		= 87;

  public static final int zPolicy_EnableIMMessageReminder	= 88;

  public static final int zPolicy_SurpressAudioPrompt		= 89;

  public static final int zPolicy_EnableMuteOnEntry			= 90;

  public static final int zPolicy_EnableDriveMode			= 91;

  public static final int zPolicy_EnableAutoCopyConfInvitationURL = 92;

  public static final int zPolicy_EnableAirPlayMode			= 93;

  public static final int zPolicy_ShowNameTagInRender		= 94;

  public static final int zPolicy_ShowOfflineBuddy			= 95;

  public static final int zPolicy_PlaySoundForIMMessage		= 96;

  public static final int zPolicy_EnableShareAudio			= 97;

  public static final int zPolicy_EnableShareVideo			= 98;

  public static final int zPolicy_NotPlaySpeakerWhenSystemMuted = 99;

  public static final int zPolicy_EnableStereo				= 100;

  public static final int zPolicy_MicKeepOriInput			= 101;

  public static final int zPolicy_DisableSyncOutlook		= 102;

  public static final int zPolicy_EnableAutoHideToolbar		= 103;

  /**
   * Sits directly after zPolicy_EnableAutoHideToolbar (103) with a related name, but it is a
   * separate id and not an alias of 103.
   */
  public static final int zPolicy_UnknownAutoHideToolbar	= 104;

  public static final int zPolicy_DisableHardwareEncode		= 105;

  public static final int zPolicy_CloseToQuit				= 106;

  public static final int zPolicy_EnableSideBySide			= 107;

  public static final int zPolicy_DonnotReminderPathIsNetwork = 108;

  public static final int zPolicy_Enable49Video				= 109;

  public static final int zPolicy_DisablePushToTalk			= 110;

  public static final int zPolicy_EnableLimitShareFPS		= 111;

  public static final int zPolicy_EnableSplitScreen			= 112;

  public static final int zPolicy_HideThumnailInShare		= 113;

  public static final int zPolicy_ShowTimeStamp				= 114;

  public static final int zPolicy_EnableOptimizeForEditor	= 115;

  public static final int zPolicy_LegacyCaptureMode			= 116;

  public static final int zPolicy_EnableMultiAudioRecord	= 117;

  public static final int zPolicy_EnableFaceBeauty			= 118;

  public static final int zPolicy_EnableVirtualBackground	= 119;

  public static final int zPolicy_HideSelfVideo				= 120;

  public static final int zPolicy_ShowZoomWinWhenSharing	= 121;

  public static final int zPolicy_EnableAECMode				= 122;

  public static final int zPolicy_UseOriginalVideo			= 123;

  public static final int zPolicy_AutoMaxWhenViewSharing	= 124;

  public static final int zPolicy_PopupParticipantWindow	= 125;

  public static final int zPolicy_PopupChatWindow			= 126;

  /**
   * 127 is the largest id that fits in a Java byte, which is signed. From 128 upward a cast to
   * byte wraps: (byte) zPolicy_EnableOriginalSound gives -128, and (byte) zPolicy_LastKnownId,
   * which is 293, gives 37. Storing ids in an int or short avoids this.
   */
  public static final int zPolicy_EnableSpotlightSelf		= 127;

  public static final int zPolicy_EnableOriginalSound		= 128;

  public static final int zPolicy_EnableEchoCancellation	= 129;

  public static final int zPolicy_UseSeparateRingSpk		= 130;

  public static final int zPolicy_ShowBandwidthVideoStatusAgain = 131;

  public static final int zPolicy_EnableGreenBorder			= 132;

  public static final int zPolicy_EnableShareSelectedWndOnly = 133;

  public static final int zPolicy_EnableShowAudioLogMenu	= 134;

  public static final int zPolicy_EnableAudioLogEx			= 135;

  public static final int zPolicy_EnableTemporalDeNoise		= 136;

  public static final int zPolicy_EnableGPUAccWithSmartMode	= 137;

  public static final int zPolicy_EnableHardwareAccForVideoSend = 138;

  public static final int zPolicy_EnableHardwareAccForVideoReceive = 139;

  public static final int zPolicy_EnableGPUComputeUtilization = 140;

  public static final int zPolicy_EnableSaveAllRecordTemporalFiles = 141;

  public static final int zPolicy_ShowVideoOnDocShare		= 142;

  public static final int zPolicy_ScreenCaptureMode			= 143;

  /**
   * Ids 144 through 147 carry Level or Mode in their names, and 148 through 150 carry Method. They
   * are still plain consecutive ids with no gap between the two groups.
   */
  public static final int zPolicy_NoiseSuppressionLevel		= 144;

  public static final int zPolicy_AdvancedNoiseSuppressionLevel = 145;

  public static final int zPolicy_SuppressBackgroundNoiseMode = 146;

  public static final int zPolicy_EchoCancellationLevel		= 147;

  public static final int zPolicy_VideoRenderMethod			= 148;

  public static final int zPolicy_VideoRenderPostMethod		= 149;

  public static final int zPolicy_VideoCaptureMethod		= 150;

  public static final int zPolicy_EnableDoNotDisturbInSharing = 151;

  public static final int zPolicy_ReactionSkinTone			= 152;

  public static final int zPolicy_SetVideoUILayout			= 153;

  public static final int zPolicy_SetShareLimitFPS			= 154;

  public static final int zPolicy_SetMultiShareSettingTypeInWebinar = 155;

  public static final int zPolicy_SetMultiShareSettingTypeInMeeting = 156;

  /**
   * Ids 155 and 156, and likewise 158 and 159, form webinar and meeting pairs whose values differ
   * by one. Id 157 sits between the pairs and has only a webinar variant.
   */
  public static final int zPolicy_SetAttendeeControlModeInWebinar = 157;

  public static final int zPolicy_SetChatPriviledgeInWebinar = 158;

  public static final int zPolicy_SetChatPriviledgeInMeeting	= 159;

  public static final int zPolicy_DisableParticipantRename	= 160;

  public static final int zPolicy_SetFTEActions				= 161;

  public static final int zPolicy_SetCCFontSize				= 162;

  public static final int zPolicy_SyncFullScreenDualMonitor	= 163;

  public static final int zPolicy_ThresholdToRemindMeetingTime = 164;

  public static final int zPolicy_SetShareRecordAfterConvert = 165;

  public static final int zPolicy_SetMessengerLeftSidebarColor = 166;

  public static final int zPolicy_SetMessengerShowVoiceMessageButton = 167;

  public static final int zPolicy_SetMessengerShowCodeSnippetButton = 168;

  public static final int zPolicy_SetMessengerDoNotDropThread		= 169;

  public static final int zPolicy_SetOriginalSoundMicID			= 170;

  public static final int zPolicy_SetUseSystemDefaultMicForVOIP	= 171;

  public static final int zPolicy_SetUseSystemDefaultSpeakerForVOIP = 172;

  public static final int zPolicy_SetUseSystemDefaultSpeakerForRing = 173;

  public static final int zPolicy_SetUseVOIPForAudio			= 174;

  public static final int zPolicy_SetUseCallinForAudio			= 175;

  public static final int zPolicy_SetUseCalloutForAudio			= 176;

  /**
   * Ids 177 to 184 interleave device entries. Speaker ID is 177, ring speaker ID 178 and speaker
   * name 179; mic ID and name are 180 and 181; camera ID, name and alias are 182, 183 and 184.
   * Each device field therefore has its own number, even where names pair up.
   */
  public static final int zPolicy_SetSpeakerID					= 177;

  public static final int zPolicy_SetRingSpeakerID				= 178;

  public static final int zPolicy_SetSpeakerName				= 179;

  public static final int zPolicy_SetMicID						= 180;

  public static final int zPolicy_SetMicName					= 181;

  public static final int zPolicy_SetCameraID					= 182;

  public static final int zPolicy_SetCameraName					= 183;

  public static final int zPolicy_SetCameraAlias				= 184;

  public static final int zPolicy_SetVideoBackgroundPath		= 185;

  public static final int zPolicy_SetVideoBackgroundData		= 186;

  public static final int zPolicy_SetSavedUserMeetingID			= 187;

  /**
   * Ids 188 through 191 are four consecutive Callme entries, so they can be tested as the range
   * 188 to 191 while nothing is inserted among them.
   */
  public static final int zPolicy_SetCallmeNumberForReuse		= 188;

  public static final int zPolicy_SetCallmeRemeberNumber		= 189;

  public static final int zPolicy_SetCallmeTeleNumber			= 190;

  public static final int zPolicy_SetCallmeAreaCode				= 191;

  public static final int zPolicy_SetMessengerDNDParam			= 192;

  public static final int zPolicy_SetUserNameForJoinMeeting		= 193;

  public static final int zPolicy_SetMessengerIdleMinutes		= 194;

  /**
   * Ids 195 through 241 are 47 consecutive zPolicy_SetShortCuts_ entries. A test of the form id >=
   * 195 && id <= 241 selects exactly this group, as long as no entry is inserted into or moved out
   * of the run.
   */
  public static final int zPolicy_SetShortCuts_First_Time_Show_Tips = 195;

  public static final int zPolicy_SetShortCuts_Reset			= 196;

  public static final int zPolicy_SetShortCuts_Navigate_PopupWindow = 197;

  public static final int zPolicy_SetShortCuts_Focus_MeetingControls = 198;

  public static final int zPolicy_SetShortCuts_View_PreviousGallery = 199;

  public static final int zPolicy_SetShortCuts_View_NextGallery	= 200;

  /**
   * Has a close name twin, zPolicy_SetShortCuts_Show_Or_Hide_Meeting_Controls at 224. The two are
   * distinct ids, 201 and 224, so matching by name fragment can pick the wrong one.
   */
  public static final int zPolicy_SetShortCuts_Toggle_ShowMeettingControls = 201;

  public static final int zPolicy_SetShortCuts_Switch_SpeakerView = 202;

  public static final int zPolicy_SetShortCuts_Switch_GalleryView = 203;

  public static final int zPolicy_SetShortCuts_Close_CurrentWindow = 204;

  public static final int zPolicy_SetShortCuts_Start_Or_Stop_Video = 205;

  public static final int zPolicy_SetShortCuts_Mute_Or_Unmute_Audio = 206;

  public static final int zPolicy_SetShortCuts_Mute_Or_unMute_Audio_ExceptHost = 207;

  public static final int zPolicy_SetShortCuts_Start_Or_Stop_ShareScreen = 208;

  public static final int zPolicy_SetShortCuts_Show_Or_Hide_AppShareWindow = 209;

  public static final int zPolicy_SetShortCuts_Pause_Or_Resume_ShareScreen = 210;

  public static final int zPolicy_SetShortCuts_Start_Or_Stop_LocalRecording = 211;

  public static final int zPolicy_SetShortCuts_Start_Or_Stop_CloudRecording = 212;

  public static final int zPolicy_SetShortCuts_Pause_Or_Resume_Recording = 213;

  public static final int zPolicy_SetShortCuts_Switch_Camera	= 214;

  public static final int zPolicy_SetShortCuts_Enter_Or_Exit_FullScreen = 215;

  public static final int zPolicy_SetShortCuts_Show_Or_Hide_Chat = 216;

  public static final int zPolicy_SetShortCuts_Show_Or_Hide_ManageParticipant = 217;

  public static final int zPolicy_SetShortCuts_Open_Invite_Window = 218;

  public static final int zPolicy_SetShortCuts_Raise_Or_Lower_Hand = 219;

  public static final int zPolicy_SetShortCuts_End_Metting		= 220;

  public static final int zPolicy_SetShortCuts_Gain_RemoteControl = 221;

  public static final int zPolicy_SetShortCuts_Stop_RemoteControl = 222;

  public static final int zPolicy_SetShortCuts_Announce_ActiveSpeakerName = 223;

  public static final int zPolicy_SetShortCuts_Show_Or_Hide_Meeting_Controls = 224;

  public static final int zPolicy_SetShortCuts_Enlarge_ChatDisplayFontSize = 225;

  public static final int zPolicy_SetShortCuts_Reduce_ChatDisplayFontSize = 226;

  public static final int zPolicy_SetShortCuts_Take_Screenshot	= 227;

  public static final int zPolicy_SetShortCuts_Switch_Portait_Or_Landscape_View = 228;

  public static final int zPolicy_SetShortCuts_Close_CurrentChatSession = 229;

  public static final int zPolicy_SetShortCuts_SwitchSessionUp	= 230;

  public static final int zPolicy_SetShortCuts_SwitchSessionDown = 231;

  public static final int zPolicy_SetShortCuts_JumpToSession	= 232;

  public static final int zPolicy_SetShortCuts_Search			= 233;

  public static final int zPolicy_SetShortCuts_AddNewLine		= 234;

  public static final int zPolicy_SetShortCuts_SendMessage		= 235;

  public static final int zPolicy_SetShortCuts_End_PhoneCall	= 236;

  public static final int zPolicy_SetShortCuts_Accept_PhoneCall = 237;

  public static final int zPolicy_SetShortCuts_Decline_PhoneCall = 238;

  public static final int zPolicy_SetShortCuts_Mute_PhoneCall	= 239;

  public static final int zPolicy_SetShortCuts_Hold_PhoneCall	= 240;

  /**
   * Last entry of the shortcut run. Id 242 starts entries with other prefixes, so growing the run
   * at its end would shift every later id unless new shortcut entries are appended after 292
   * instead.
   */
  public static final int zPolicy_SetShortCuts_Place_PhoneCall	= 241;

  public static final int zPolicy_SetAccEventsOptions			= 242;

  public static final int zPolicy_UpdateWnd_DoNotRemindAgain	= 243;

  public static final int zPolicy_IMNotificationBannerAlwaysShow = 244;

  public static final int zPolicy_IMNotificationMessagePreviewsShow = 245;

  public static final int zPolicy_Update_ChatDisplayFontSize	= 246;

  public static final int zPolicy_NeedCallARoom					= 247;

  public static final int zPolicy_PreConfiguredDomain           = 248;

  public static final int zPolicy_KeepSignedIn                 	= 249;

  public static final int zPolicy_ShowJoinLeaveTip				= 250;

  public static final int zPolicy_AutoConnectAudio				= 251;

  public static final int zPolicy_VideoAspectRatio				= 252;

  public static final int zPolicy_ShowInviteUrl					= 253;

  public static final int zPolicy_DisablePMIAlertClosed			= 254;

  /**
   * 255 is the top of the unsigned byte range, and every id from 256 up needs at least nine bits.
   * Masking with 0xFF folds 256 to 0, the same low byte as zPolicy_EnableAutoUpdate, and folds 293
   * to 37.
   */
  public static final int zPolicy_MirrorCameraMidified			= 255;

  public static final int zPolicy_EnableBlurSnapshot			= 256;

  public static final int zPolicy_AnnotateHardwareAcceleration	= 257;

  public static final int zPolicy_DisableAudioOverProxy			= 258;

  public static final int zPolicy_DisableVideoOverProxy			= 259;

  public static final int zPolicy_DisableSharingOverProxy		= 260;

  public static final int zPolicy_EnableElevateForAdvDSCP		= 261;

  public static final int zPolicy_DisableDirectConnectionPK		= 262;

  public static final int zPolicy_MaskInfo_ShowOrHide			= 263;

  public static final int zPolicy_NoNeedConfirmToDeleteVB		= 264;

  public static final int zPolicy_Light_Adaption				= 265;

  public static final int zPolicy_Auto_Light_Adaption			= 266;

  public static final int zPolicy_LIGHT_Adaption_Manual_Value	= 267;

  public static final int zPolicy_Face_Beauty_Strength_Value	= 268;

  public static final int zPolicy_Share_Session_Disable_UDP	= 269;

  /**
   * Ids 270 through 291 are the 22 consecutive zPolicy_VDI_ entries, from
   * zPolicy_VDI_ServiceUnavailableTipMsg to zPolicy_VDI_DetectThreshold. The run ends one below
   * the last real id, 292.
   */
  public static final int zPolicy_VDI_ServiceUnavailableTipMsg	= 270;

  public static final int zPolicy_VDI_ShareSubscribeFps			= 271;

  public static final int zPolicy_VDI_ShareCaptureFps			= 272;

  public static final int zPolicy_VDI_EnableDifferentVersionTip = 273;

  /**
   * Forms a begin and end pair by name with zPolicy_VDI_UDPPortEnd. The numbers 274 and 275 are
   * policy ids in this list, not port numbers.
   */
  public static final int zPolicy_VDI_UDPPortBegin				= 274;

  public static final int zPolicy_VDI_UDPPortEnd				= 275;

  public static final int zPolicy_VDI_DisableBoostPowerScheme	= 276;

  public static final int zPolicy_VDI_DisableShareOffload		= 277;

  public static final int zPolicy_VDI_FallbackMode				= 278;

  public static final int zPolicy_VDI_DisableUDPBridge			= 279;

  public static final int zPolicy_VDI_DisableICABridge			= 280;

  public static final int zPolicy_VDI_DisableMMRDirect			= 281;

  public static final int zPolicy_VDI_SortBuddyMaxCount			= 282;

  public static final int zPolicy_VDI_PingServerFromThinClient	= 283;

  public static final int zPolicy_VDI_IncompatibleTipMsg		= 284;

  public static final int zPolicy_VDI_MinPluginVersion			= 285;

  public static final int zPolicy_VDI_ForceWallView3x3			= 286;

  public static final int zPolicy_VDI_DisableHighSamplerate		= 287;

  public static final int zPolicy_VDI_DisableVirtualBackround	= 288;

  public static final int zPolicy_VDI_DoTComplianceMode			= 289;

  public static final int zPolicy_VDI_LogLevel					= 290;

  public static final int zPolicy_VDI_DetectThreshold			= 291;

  /**
   * Highest real policy id. A new entry after it can take 293 only if zPolicy_LastKnownId is
   * raised at the same time; otherwise the new entry and the bound would share one value, and
   * range checks against the bound would exclude the new entry.
   */
  public static final int zPolicy_FaceMakeupSetting				= 292;

  /**
   * Holds one more than the highest id, so it serves both as an exclusive upper bound and as a
   * count. A loop from zPolicy_KnownIdStart while id < zPolicy_LastKnownId visits 0 through 292,
   * which is 293 ids. An array of length zPolicy_LastKnownId has one slot per id. No policy name
   * other than this bound uses 293.
   */
  public static final int zPolicy_LastKnownId					= 293;

  /**
   * Lower bound of the id range. It is declared last but equals the first id, 0. Subtracting it
   * from an id leaves the id unchanged, and an array indexed directly by id needs no offset.
   */
  public static final int zPolicy_KnownIdStart                  = 0;
}
