// Stand-in for LDNetDiagnoService's listener (not in any registry): short name kept for the caller.
package com.s.netease.LDNetDiagnoService;

import com.s.core.entity.NetworkReport;

public interface b {
    void OnNetDiagnoFinished(NetworkReport report);

    void OnNetDiagnoUpdated(String log);
}
