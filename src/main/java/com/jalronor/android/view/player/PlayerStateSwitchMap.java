/*
 * Holds a table from PlayerState ordinals to fixed case numbers 1 through 22, so a switch over a
 * player state can use stable numbers whatever order the enum declares. The table is filled once
 * in the static initializer. Each entry is guarded on its own, so a constant absent from the enum
 * at run time is skipped instead of failing class loading.
 */
package com.jalronor.android.view.player;

final class PlayerStateSwitchMap {
    /**
     * Indexed by ordinal(). Any slot not assigned below stays 0, which matches no case number.
     */
    static final int[] $SwitchMap$com$jalronor$android$view$player$PlayerState;
    static {
	// Sized from values() at run time, so there is exactly one slot for each constant the loaded
	// enum has.
	$SwitchMap$com$jalronor$android$view$player$PlayerState = new int[PlayerState.values().length];
	try {
	    // Each NoSuchFieldError handler leaves that slot at 0 and moves on, so one missing
	    // constant does not stop the remaining states from being mapped.
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.Starting.ordinal()] = 1;
	} catch (NoSuchFieldError localNoSuchFieldError1) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.Parsing.ordinal()] = 2;
	} catch (NoSuchFieldError localNoSuchFieldError2) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.ParserComplete.ordinal()] = 3;
	} catch (NoSuchFieldError localNoSuchFieldError3) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.SourceCompleted.ordinal()] = 4;
	} catch (NoSuchFieldError localNoSuchFieldError4) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.PlayItemReady.ordinal()] = 5;
	} catch (NoSuchFieldError localNoSuchFieldError5) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.PlayItemInvalid.ordinal()] = 6;
	} catch (NoSuchFieldError localNoSuchFieldError6) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.PlayerCreated.ordinal()] = 7;
	} catch (NoSuchFieldError localNoSuchFieldError7) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.Opening.ordinal()] = 8;
	} catch (NoSuchFieldError localNoSuchFieldError8) {
	}
	try {
	    // Case numbers follow the order of these statements, not the enum's ordinals; e.g.
	    // Reconnect always maps to 9 wherever it sits in the enum.
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.Reconnect.ordinal()] = 9;
	} catch (NoSuchFieldError localNoSuchFieldError9) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.SwitchingSW.ordinal()] = 10;
	} catch (NoSuchFieldError localNoSuchFieldError10) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.SwitchingDecode.ordinal()] = 11;
	} catch (NoSuchFieldError localNoSuchFieldError11) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.SwitchingSource.ordinal()] = 12;
	} catch (NoSuchFieldError localNoSuchFieldError12) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.HWNotSupport.ordinal()] = 13;
	} catch (NoSuchFieldError localNoSuchFieldError13) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.ParseFailed.ordinal()] = 14;
	} catch (NoSuchFieldError localNoSuchFieldError14) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.OpenHWFailed.ordinal()] = 15;
	} catch (NoSuchFieldError localNoSuchFieldError15) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.OpenFailed.ordinal()] = 16;
	} catch (NoSuchFieldError localNoSuchFieldError16) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.OpenRetry.ordinal()] = 17;
	} catch (NoSuchFieldError localNoSuchFieldError17) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.PlayError.ordinal()] = 18;
	} catch (NoSuchFieldError localNoSuchFieldError18) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.Ready.ordinal()] = 19;
	} catch (NoSuchFieldError localNoSuchFieldError19) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.Playing.ordinal()] = 20;
	} catch (NoSuchFieldError localNoSuchFieldError20) {
	}
	try {
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.Paused.ordinal()] = 21;
	} catch (NoSuchFieldError localNoSuchFieldError21) {
	}
	try {
	    // Closed gets 22, the highest case number, so a lookup with PlayerState.Closed.ordinal()
	    // yields 22 regardless of its position.
	    $SwitchMap$com$jalronor$android$view$player$PlayerState[PlayerState.Closed.ordinal()] = 22;
	} catch (NoSuchFieldError localNoSuchFieldError22) {
	}
    }
}
