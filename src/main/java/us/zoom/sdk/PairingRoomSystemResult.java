/*
 * The outcomes of pairing a room system by code, as reported through InviteRoomSystemListener.
 */
package us.zoom.sdk;

public enum PairingRoomSystemResult {
    PairingRoomSystem_Success,
    PairingRoomSystem_Meeting_Not_Exist,
    PairingRoomSystem_Paringcode_Not_Exist,
    PairingRoomSystem_No_Privilege,
    PairingRoomSystem_Other_Error
}
