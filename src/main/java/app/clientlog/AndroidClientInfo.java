/*
 * Holds twelve nullable device and build descriptors as an immutable value. The nested Builder
 * gathers them through chained setters, and build passes them to the private constructor. equals
 * accepts any AndroidClientInfoBase and reads it through its getters, and hashCode mixes the same
 * fields in the same order. toString prints each field by name.
 */
package app.clientlog;

import androidx.annotation.Nullable;

/** Android Client Info */
final class AndroidClientInfo extends AndroidClientInfoBase {
  /**
   * Every field may be null and is set once in the constructor; a setter that was never called
   * leaves its field null.
   */
  private final Integer sdkVersion;
  private final String model;
  private final String hardware;
  private final String device;
  private final String product;
  private final String osBuild;
  private final String manufacturer;
  private final String fingerprint;
  private final String locale;
  private final String country;
  private final String mccMnc;
  private final String applicationBuild;

  @Override
  public boolean equals(Object o) {
    // Same instance, so the field checks are skipped.
    if (o == this) {
      return true;
    }
    // Any AndroidClientInfoBase with equal getter values counts as equal, not only this class;
    // null or other types fall through to false.
    if (o instanceof AndroidClientInfoBase) {
      AndroidClientInfoBase that = (AndroidClientInfoBase) o;
      // Each field is compared null-safely: two nulls match, a null and a value do not, otherwise
      // equals decides; the chain stops at the first mismatch.
      return (this.sdkVersion == null ? that.getSdkVersion() == null : this.sdkVersion.equals(that.getSdkVersion()))
           && (this.model == null ? that.getModel() == null : this.model.equals(that.getModel()))
           && (this.hardware == null ? that.getHardware() == null : this.hardware.equals(that.getHardware()))
           && (this.device == null ? that.getDevice() == null : this.device.equals(that.getDevice()))
           && (this.product == null ? that.getProduct() == null : this.product.equals(that.getProduct()))
           && (this.osBuild == null ? that.getOsBuild() == null : this.osBuild.equals(that.getOsBuild()))
           && (this.manufacturer == null ? that.getManufacturer() == null : this.manufacturer.equals(that.getManufacturer()))
           && (this.fingerprint == null ? that.getFingerprint() == null : this.fingerprint.equals(that.getFingerprint()))
           && (this.locale == null ? that.getLocale() == null : this.locale.equals(that.getLocale()))
           && (this.country == null ? that.getCountry() == null : this.country.equals(that.getCountry()))
           && (this.mccMnc == null ? that.getMccMnc() == null : this.mccMnc.equals(that.getMccMnc()))
           && (this.applicationBuild == null ? that.getApplicationBuild() == null : this.applicationBuild.equals(that.getApplicationBuild()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in its hash, with null
    // adding 0 and int overflow wrapping. With only sdkVersion = 30 set, the first step gives
    // 1000003 ^ 30 = 1000029, which is then multiplied by 1000003 eleven more times.
    int h = 1;
    h *= 1000003;
    h ^= (sdkVersion == null) ? 0 : sdkVersion.hashCode();
    h *= 1000003;
    h ^= (model == null) ? 0 : model.hashCode();
    h *= 1000003;
    h ^= (hardware == null) ? 0 : hardware.hashCode();
    h *= 1000003;
    h ^= (device == null) ? 0 : device.hashCode();
    h *= 1000003;
    h ^= (product == null) ? 0 : product.hashCode();
    h *= 1000003;
    h ^= (osBuild == null) ? 0 : osBuild.hashCode();
    h *= 1000003;
    h ^= (manufacturer == null) ? 0 : manufacturer.hashCode();
    h *= 1000003;
    h ^= (fingerprint == null) ? 0 : fingerprint.hashCode();
    h *= 1000003;
    h ^= (locale == null) ? 0 : locale.hashCode();
    h *= 1000003;
    h ^= (country == null) ? 0 : country.hashCode();
    h *= 1000003;
    h ^= (mccMnc == null) ? 0 : mccMnc.hashCode();
    h *= 1000003;
    h ^= (applicationBuild == null) ? 0 : applicationBuild.hashCode();
    return h;
  }

  /**
   * Private, so Builder.build is the only way to create an instance; the values are stored as
   * passed, with no checks.
   */
  private AndroidClientInfo(
      @Nullable Integer sdkVersion,
      @Nullable String model,
      @Nullable String hardware,
      @Nullable String device,
      @Nullable String product,
      @Nullable String osBuild,
      @Nullable String manufacturer,
      @Nullable String fingerprint,
      @Nullable String locale,
      @Nullable String country,
      @Nullable String mccMnc,
      @Nullable String applicationBuild) {
    this.sdkVersion = sdkVersion;
    this.model = model;
    this.hardware = hardware;
    this.device = device;
    this.product = product;
    this.osBuild = osBuild;
    this.manufacturer = manufacturer;
    this.fingerprint = fingerprint;
    this.locale = locale;
    this.country = country;
    this.mccMnc = mccMnc;
    this.applicationBuild = applicationBuild;
  }

  /**
   * Each getter returns its stored value unchanged, null when the builder never set it.
   */
  @Override
  @Nullable
  public String getApplicationBuild() {
    return applicationBuild;
  }

  @Override
  @Nullable
  public String getCountry() {
    return country;
  }

  @Override
  @Nullable
  public String getDevice() {
    return device;
  }

  @Override
  @Nullable
  public String getFingerprint() {
    return fingerprint;
  }

  @Override
  @Nullable
  public String getHardware() {
    return hardware;
  }

  @Override
  @Nullable
  public String getLocale() {
    return locale;
  }

  @Override
  @Nullable
  public String getManufacturer() {
    return manufacturer;
  }

  @Override
  @Nullable
  public String getMccMnc() {
    return mccMnc;
  }

  @Override
  @Nullable
  public String getModel() {
    return model;
  }

  @Override
  @Nullable
  public String getOsBuild() {
    return osBuild;
  }

  @Override
  @Nullable
  public String getProduct() {
    return product;
  }

  @Override
  @Nullable
  public Integer getSdkVersion() {
    return sdkVersion;
  }

  @Override
  public String toString() {
    // Concatenation prints null fields as the text null.
    return "AndroidClientInfo{"
        + "sdkVersion=" + sdkVersion
        + ", model=" + model
        + ", hardware=" + hardware
        + ", device=" + device
        + ", product=" + product
        + ", osBuild=" + osBuild
        + ", manufacturer=" + manufacturer
        + ", fingerprint=" + fingerprint
        + ", locale=" + locale
        + ", country=" + country
        + ", mccMnc=" + mccMnc
        + ", applicationBuild=" + applicationBuild
        + "}";
  }

  /**
   * Mutable collector whose fields start as null. Setters overwrite and return the builder, typed
   * as the base builder, for chaining.
   */
  static final class Builder extends AndroidClientInfoBase.Builder {
    private Integer sdkVersion;
    private String model;
    private String hardware;
    private String device;
    private String product;
    private String osBuild;
    private String manufacturer;
    private String fingerprint;
    private String locale;
    private String country;
    private String mccMnc;
    private String applicationBuild;
    @Override
    public AndroidClientInfoBase.Builder setApplicationBuild(@Nullable String applicationBuild) {
      this.applicationBuild = applicationBuild;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setCountry(@Nullable String country) {
      this.country = country;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setDevice(@Nullable String device) {
      this.device = device;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setFingerprint(@Nullable String fingerprint) {
      this.fingerprint = fingerprint;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setHardware(@Nullable String hardware) {
      this.hardware = hardware;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setLocale(@Nullable String locale) {
      this.locale = locale;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setManufacturer(@Nullable String manufacturer) {
      this.manufacturer = manufacturer;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setMccMnc(@Nullable String mccMnc) {
      this.mccMnc = mccMnc;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setModel(@Nullable String model) {
      this.model = model;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setOsBuild(@Nullable String osBuild) {
      this.osBuild = osBuild;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setProduct(@Nullable String product) {
      this.product = product;
      return this;
    }
    @Override
    public AndroidClientInfoBase.Builder setSdkVersion(@Nullable Integer sdkVersion) {
      this.sdkVersion = sdkVersion;
      return this;
    }
    /**
     * Each call makes a new instance from the current values, so later setter calls do not change
     * objects already built.
     */
    @Override
    public AndroidClientInfoBase build() {
      return new AndroidClientInfo(
          sdkVersion,
          model,
          hardware,
          device,
          product,
          osBuild,
          manufacturer,
          fingerprint,
          locale,
          country,
          mccMnc,
          applicationBuild);
    }
  }

}
