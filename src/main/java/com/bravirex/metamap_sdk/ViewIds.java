/*
 * Gives view and navigation-action ids as plain int fields with no behaviour of their own. No two
 * fields share a value. The names run in character-code order, with capitals before lower case.
 * The values rise with the names except for ivLocationFetch, toVideoKYCPreview and
 * videoKYCRationaleFragment, which together with wvWebVerification hold the four highest numbers.
 * Any added or changed number must match public.xml and must not repeat a value already here, or
 * code that uses the field will hold a number that no longer names its resource.
 */
package com.bravirex.metamap_sdk;

/**
 * Integer constants for the ids of the SDK's views and navigation actions. They are constant variables,
 * so javac copies each value into its callers; res/values/public.xml pins the same numbers.
 */
public final class ViewIds {
  /**
   * Some names are close but are separate ids, such as btnActionPrimary (2131296374) and
   * btnPrimaryAction (2131296379). Swapping them still compiles but points at the other id.
   */
  public static final int btnActionClose = 2131296372;

  public static final int btnActionPrimary = 2131296374;

  public static final int btnActionSecondary = 2131296375;

  public static final int btnActionSkip = 2131296376;

  public static final int btnActionTryAgain = 2131296377;

  public static final int btnNext = 2131296378;

  public static final int btnPrimaryAction = 2131296379;

  public static final int btnSign = 2131296380;

  public static final int btnSkipSubmit = 2131296381;

  public static final int circularProgressbar = 2131296383;

  public static final int clItemDocumentParentLayout = 2131296384;

  public static final int clMoveToNextContainer = 2131296385;

  public static final int clPhoneNumberDisplayContainer = 2131296386;

  public static final int clSignatureContainer = 2131296387;

  public static final int confirmRecordHint = 2131296389;

  public static final int connectionSlowInfoTV = 2131296390;

  /**
   * container is a prefix of container_language, so a text search for the first name also finds
   * the second; they are different ids.
   */
  public static final int container = 2131296391;

  public static final int container_language = 2131296392;

  public static final int cvPdfContainer = 2131296393;

  public static final int dcoOverlay = 2131296394;

  public static final int dcoOverlayBrazilianDL = 2131296395;

  public static final int divider = 2131296396;

  public static final int errorComponent = 2131296398;

  /**
   * et1 to et4 take the consecutive values 2131296399 to 2131296402 in name order; renumbering one
   * of them breaks that run.
   */
  public static final int et1 = 2131296399;

  public static final int et2 = 2131296400;

  public static final int et3 = 2131296401;

  public static final int et4 = 2131296402;

  public static final int etCpf = 2131296403;

  public static final int etEmail = 2131296404;

  public static final int etName = 2131296405;

  public static final int etPhone = 2131296406;

  public static final int etSearchCountry = 2131296407;

  public static final int flContainer = 2131296408;

  public static final int flDocListParentContainer = 2131296409;

  public static final int fragmentContainer = 2131296410;

  public static final int iBStop = 2131296411;

  public static final int ivActionCapture = 2131296412;

  /**
   * ivActionPrimary and tvActionPrimary (2131296521) differ only in their prefix and are distinct
   * ids.
   */
  public static final int ivActionPrimary = 2131296415;

  public static final int ivActionRotateCamera = 2131296416;

  public static final int ivBack = 2131296417;

  public static final int ivBrandLogo = 2131296418;

  public static final int ivCancel = 2131296419;

  public static final int ivCard = 2131296420;

  public static final int ivClose = 2131296421;

  public static final int ivDocument = 2131296422;

  public static final int ivDocumentUpload = 2131296424;

  public static final int ivErrorImage = 2131296425;

  public static final int ivIcon = 2131296426;

  public static final int ivLanguage = 2131296427;

  public static final int ivLivenessHint = 2131296428;

  /**
   * This field breaks the value order: 2131296594 is the highest number in the class, though the
   * name sits between ivLivenessHint and ivMain.
   */
  public static final int ivLocationFetch = 2131296594;

  public static final int ivMain = 2131296429;

  public static final int ivMessageImage = 2131296430;

  public static final int ivMessageSubtitle = 2131296431;

  public static final int ivMessageTitle = 2131296432;

  public static final int ivRetryCTA = 2131296434;

  public static final int ivUpload = 2131296439;

  public static final int ivUploadCTA = 2131296440;

  public static final int ivValidityHintSymbol = 2131296441;

  public static final int ivVerificationStep = 2131296442;

  public static final int llPoweredBy = 2131296444;

  public static final int llValidityHint = 2131296446;

  public static final int loadingInfoTV = 2131296447;

  public static final int nav_host_fragment = 2131296448;

  public static final int overlay = 2131296449;

  public static final int pbLoading = 2131296451;

  public static final int pbPdfLoading = 2131296452;

  public static final int pbPrimaryProgress = 2131296453;

  public static final int pbProgress = 2131296454;

  public static final int primaryButtonShimmer = 2131296459;

  public static final int pvPreviewView = 2131296462;

  public static final int rbItem = 2131296464;

  public static final int recordButton = 2131296465;

  public static final int recordHint = 2131296466;

  public static final int recordStopHint = 2131296467;

  /**
   * rvCountries through rvRecycler take the consecutive values 2131296468 to 2131296473.
   */
  public static final int rvCountries = 2131296468;

  public static final int rvDocuments = 2131296469;

  public static final int rvLanguages = 2131296470;

  public static final int rvPdf = 2131296471;

  public static final int rvPhoneCode = 2131296472;

  public static final int rvRecycler = 2131296473;

  public static final int shimmerLogo = 2131296476;

  public static final int spinnerProofOfOptionList = 2131296479;

  public static final int startVerificationFragment = 2131296480;

  public static final int subTitleShimmer = 2131296481;

  public static final int svSearch = 2131296483;

  public static final int termsFirstLineShimmer = 2131296484;

  public static final int termsSecondLineShimmer = 2131296485;

  public static final int textureView = 2131296486;

  public static final int titleShimmer = 2131296487;

  /**
   * toBaseError through toeTouchSign fill the consecutive values 2131296488 to 2131296519 in name
   * order; toVideoKYCPreview is the one field taken out of that run. toeTouchSign comes last
   * because a lower-case e sorts after every capital.
   */
  public static final int toBaseError = 2131296488;

  public static final int toCountryPick = 2131296489;

  public static final int toCpfEntry = 2131296490;

  public static final int toDocumentCamera = 2131296491;

  public static final int toDocumentConsent = 2131296492;

  public static final int toDocumentHint = 2131296493;

  public static final int toESignHost = 2131296494;

  public static final int toEmailSubmission = 2131296495;

  public static final int toExit = 2131296496;

  public static final int toIpCountryRestricted = 2131296497;

  public static final int toLanguageSelect = 2131296498;

  public static final int toLiveness = 2131296499;

  public static final int toLivenessPreview = 2131296500;

  public static final int toLocationFetchTimeOutError = 2131296501;

  public static final int toPermissionDenialInfo = 2131296502;

  public static final int toPhoneInput = 2131296503;

  public static final int toRequiredDocuments = 2131296504;

  public static final int toSelectCountry = 2131296505;

  public static final int toSelectPorType = 2131296506;

  public static final int toSelfieHint = 2131296507;

  public static final int toSelfiePreview = 2131296508;

  public static final int toSelfieUpload = 2131296509;

  public static final int toSmsInput = 2131296510;

  public static final int toStateProvincePick = 2131296511;

  public static final int toVerificationSuccess = 2131296512;

  public static final int toVerifyLocation = 2131296513;

  public static final int toVideoKYCCamera = 2131296514;

  /**
   * This field takes 2131296592 instead of the next number in the run, which goes on with
   * toVideoKYCUpload at 2131296515.
   */
  public static final int toVideoKYCPreview = 2131296592;

  public static final int toVideoKYCUpload = 2131296515;

  public static final int toVideoLivenessHint = 2131296516;

  public static final int toVpnDetected = 2131296517;

  public static final int toWebVerification = 2131296518;

  public static final int toeTouchSign = 2131296519;

  public static final int toolbar = 2131296520;

  public static final int tvActionPrimary = 2131296521;

  public static final int tvConfirmHint = 2131296522;

  public static final int tvCountryCode = 2131296526;

  public static final int tvCountryName = 2131296527;

  public static final int tvCountryRegion = 2131296528;

  public static final int tvDescription = 2131296530;

  public static final int tvDigits = 2131296531;

  public static final int tvDocIndex = 2131296532;

  public static final int tvDocumentType = 2131296534;

  public static final int tvError = 2131296535;

  public static final int tvErrorMessage = 2131296537;

  public static final int tvErrorTitle = 2131296538;

  public static final int tvFirstHint = 2131296540;

  public static final int tvFooter = 2131296541;

  public static final int tvFourthHint = 2131296542;

  public static final int tvHeadingLanguage = 2131296543;

  public static final int tvHintTitle = 2131296544;

  public static final int tvItem = 2131296546;

  public static final int tvItemPortype = 2131296547;

  public static final int tvLabelCountry = 2131296548;

  public static final int tvLabelEmail = 2131296549;

  public static final int tvLabelPhone = 2131296550;

  public static final int tvLivenessNumbers = 2131296551;

  public static final int tvMessage = 2131296553;

  public static final int tvNameTitle = 2131296554;

  public static final int tvOpenPDF = 2131296555;

  public static final int tvOrDoc = 2131296556;

  /**
   * tvPhoneCode and rvPhoneCode (2131296472) differ only in their first letter and are distinct
   * ids.
   */
  public static final int tvPhoneCode = 2131296557;

  public static final int tvSecondHint = 2131296559;

  public static final int tvSelectProofOfResidenceOptionHint = 2131296560;

  public static final int tvSelectedCountry = 2131296561;

  public static final int tvSignHint = 2131296562;

  public static final int tvStartRecordHint = 2131296563;

  /**
   * tvSubTitle (2131296564) and tvSubtitle (2131296565) differ only in the case of one letter.
   * Each is its own id, so using the wrong one compiles and refers to the other resource.
   */
  public static final int tvSubTitle = 2131296564;

  public static final int tvSubtitle = 2131296565;

  public static final int tvTextDescription = 2131296567;

  public static final int tvTextError = 2131296568;

  public static final int tvTextTitle = 2131296569;

  public static final int tvTextureView = 2131296570;

  public static final int tvThirdHint = 2131296571;

  public static final int tvTitle = 2131296572;

  public static final int tvTitleCountry = 2131296573;

  public static final int tvUploadBtnMessage = 2131296576;

  public static final int tvValidityHint = 2131296577;

  public static final int tvVerificationSteps = 2131296578;

  public static final int utvSkip = 2131296580;

  public static final int vFocusCatcher = 2131296581;

  /**
   * This field is out of value order at 2131296593, though by name it sits between vFocusCatcher
   * (2131296581) and viewSeparator (2131296583).
   */
  public static final int videoKYCRationaleFragment = 2131296593;

  public static final int viewSeparator = 2131296583;

  public static final int voLivenessPreview = 2131296585;

  public static final int voSelfiePreviewOverlay = 2131296586;

  public static final int voSelfieUpload = 2131296587;

  public static final int voTakeSelfieFragment = 2131296588;

  public static final int voVoiceLiveNessUpload = 2131296590;

  /**
   * This field ends the name order with 2131296591. Values from there up to 2131296594 are already
   * taken, as is every number used above.
   */
  public static final int wvWebVerification = 2131296591;
}
