/*
 * Contract for the TJ box operations, each answered through an IBTServiceCallback. BTTJEboxService
 * runs the operations other than auth only after auth has stored a MAC address.
 */
package com.talrator.mgbtlibrary.ebox;

import com.talrator.mgbtlibrary.bluetooth.IBTService;
import com.talrator.mgbtlibrary.bluetooth.IBTServiceCallback;

import java.util.List;
import java.util.Map;

public interface IBTTJEboxService extends IBTService {

    void auth(String mac, Map<String, Object> params, IBTServiceCallback callback);

    void queryEmptyBoxs(int pickup_id, IBTServiceCallback callback);

    void openEmptyBoxs(int pickup_id, List<Integer> cabinet_boxs, IBTServiceCallback callback);

    void saveOrder(int pickup_id, Map<String, Object> params, IBTServiceCallback callback);

    void openBox(int pickup_id, Map<String, Object> params, IBTServiceCallback callback);
}
