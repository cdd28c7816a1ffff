/*
 * Holds one int verification status, which its getter reads and its setter overwrites.
 */
package co.valmera.app.data.model.safetynet;

public class DeviceAttestationData {
    private int verificationStatus;

    public int getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(int verificationStatus) {
        this.verificationStatus = verificationStatus;
    }
}
