// Stand-in for EasyProtector's EmulatorCheckCallback (com.lahm.library): told what made the device look emulated.
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
