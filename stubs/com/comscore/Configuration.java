// Stand-in for comScore's configuration object (native only in the served AAR): it keeps the
// publisher clients and the usage-properties auto update mode.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public final class Configuration {

    private final List<PublisherConfiguration> clients = new ArrayList<>();
    private int usagePropertiesAutoUpdateMode;

    Configuration() {
    }

    public void addClient(PublisherConfiguration client) {
        clients.add(client);
    }

    public void setUsagePropertiesAutoUpdateMode(int mode) {
        usagePropertiesAutoUpdateMode = mode;
    }

    public List<PublisherConfiguration> getClients() {
        return clients;
    }

    public int getUsagePropertiesAutoUpdateMode() {
        return usagePropertiesAutoUpdateMode;
    }
}
