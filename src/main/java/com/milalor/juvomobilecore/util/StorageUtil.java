/*
 * Copies the first system-flags entry from a response into the shared CommonStore.
 */
package com.milalor.juvomobilecore.util;

import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.SystemFlags;
import com.milalor.juvomobilecore.service.CommonStore;

public class StorageUtil {

    private Response response;

    public StorageUtil(Response response) {
        this.response = response;
    }

    public void saveSystemFlags()
    {
        // Only the first entry is stored; any later entries are ignored.
        CommonStore.getInstance().setSystemFlags((SystemFlags) response.getSystemFlags().get(0));
    }

}
