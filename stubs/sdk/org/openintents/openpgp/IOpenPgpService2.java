// Stand-in for the client API of the OpenPGP provider app (org.sufficientlysecure:openpgp-api), which the registry here
// does not serve: it lets the project's code compile and run here and is not that library. The provider is another app,
// not installed here: nothing binds, and every call answers with an error.
package org.openintents.openpgp;

/** The provider app's service as bound by OpenPgpServiceConnection. Nothing binds here, so none exists. */
public interface IOpenPgpService2 {
}
