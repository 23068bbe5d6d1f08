/*
 * Each test gets a new server on a free port in before(), and after() stops it even when the test
 * failed. The server field is package-visible so tests can read its last request or stop it early.
 */
package az.nativead.v2;

import apx.ApxServer;

import az.nativead.v2.internal.utils.NetworkUtils;

import org.junit.rules.ExternalResource;

/**
 * Starts the apx stand-in on the inventory in stubs/ and points NetworkUtils at it.
 */
class ApxRule extends ExternalResource {
    ApxServer server;

    @Override
    protected void before() throws Throwable {
        server = ApxServer.start("stubs/apx/inventory.json");
        NetworkUtils.APX_HOST = server.getHost();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
