package com.tortatra.kiosk.printing;

import com.tortatra.kiosk.constant.ConstantVariables;
import com.starmicronics.starioextension.StarIoExt;

/**
 * The Star command emulation of a printer model. The app always uses model index 2
 * (ConstantVariables.MODEL_INDEX), a raster-only printer.
 */
public class ModelCapability {

    public static StarIoExt.Emulation getEmulation(int modelIndex) {
        if (modelIndex == ConstantVariables.MODEL_INDEX) {
            return StarIoExt.Emulation.StarGraphic;
        }
        return StarIoExt.Emulation.StarPRNT;
    }
}
