/*
 * Pairs a nullable client type with nullable Android client details as an immutable value. It is
 * built through the nested Builder, which collects both values and passes them to the private
 * constructor. equals accepts any ClientInfoBase and reads it through its getters, and hashCode
 * combines the same two fields.
 */
package app.clientlog;

import androidx.annotation.Nullable;

/** Client Information */
final class ClientInfo extends ClientInfoBase {
  private final ClientType clientType;
  private final AndroidClientInfoBase androidClientInfo;

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ClientInfoBase) {
      ClientInfoBase that = (ClientInfoBase) o;
      // The Android details are compared through their own equals, so two separately built but
      // matching detail objects still count as equal.
      return (this.clientType == null ? that.getClientType() == null : this.clientType.equals(that.getClientType()))
           && (this.androidClientInfo == null ? that.getAndroidClientInfo() == null : this.androidClientInfo.equals(that.getAndroidClientInfo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Gives ((1 * 1000003) ^ typeHash) * 1000003 ^ androidHash, with null counting as 0; with both
    // null the result is 1000003 * 1000003 wrapped to int.
    int h = 1;
    h *= 1000003;
    h ^= (clientType == null) ? 0 : clientType.hashCode();
    h *= 1000003;
    h ^= (androidClientInfo == null) ? 0 : androidClientInfo.hashCode();
    return h;
  }

  /**
   * Private, so instances come only from Builder.build; either argument may be null.
   */
  private ClientInfo(
      @Nullable ClientType clientType,
      @Nullable AndroidClientInfoBase androidClientInfo) {
    this.clientType = clientType;
    this.androidClientInfo = androidClientInfo;
  }

  @Override
  @Nullable
  public AndroidClientInfoBase getAndroidClientInfo() {
    return androidClientInfo;
  }

  @Override
  @Nullable
  public ClientType getClientType() {
    return clientType;
  }

  @Override
  public String toString() {
    return "ClientInfo{"
        + "clientType=" + clientType
        + ", androidClientInfo=" + androidClientInfo
        + "}";
  }

  /**
   * Both fields start null, so build with no setters called yields an object with no type and no
   * Android details.
   */
  static final class Builder extends ClientInfoBase.Builder {
    private ClientType clientType;
    private AndroidClientInfoBase androidClientInfo;
    @Override
    public ClientInfoBase.Builder setAndroidClientInfo(@Nullable AndroidClientInfoBase androidClientInfo) {
      this.androidClientInfo = androidClientInfo;
      return this;
    }
    @Override
    public ClientInfoBase.Builder setClientType(@Nullable ClientType clientType) {
      this.clientType = clientType;
      return this;
    }
    @Override
    public ClientInfoBase build() {
      return new ClientInfo(
          clientType,
          androidClientInfo);
    }
  }

}
