/*
 * Callback that passes back an Enumaration.MigradeDataStatus when that process completes.
 */
package com.welneren.listeningskills.interfaces;

import com.welneren.listeningskills.common.Enumaration;

public interface onMigradeDataComplete {
    void onMigradeDataComplete(Enumaration.MigradeDataStatus migradeStatus);
}
