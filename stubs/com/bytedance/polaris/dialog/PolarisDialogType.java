// Stand-in for the Polaris (welfare tasks) SDK: the kinds of its dialogs.
package com.bytedance.polaris.dialog;

public enum PolarisDialogType {
    RED_PACKET, INVITATION_CDOE, PROFIT_REMIND, POP_UP
}
