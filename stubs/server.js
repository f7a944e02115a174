// A stand-in for the SDK's backend, for local runs and tests: one HTTPS server on 443 that answers
// the REST calls of the client (oauth/token, verifications, file uploads, step inputs, skip) and
// serves socket.io at /ws/socket.io (namespaces /verification-flow and /sdk-stats). It keeps real
// state (tokens, verifications, inputs and their statuses, SMS/email codes) built from flows.json.
// Field and event names follow the client code (com/bravirex/**, app/**); where the client's model
// class is missing, the key is the Kotlin property name its callers read (noted below).
//
//   node server.js            start (env: STUB_ENV, STUB_PORT, STUB_BIND, STUB_CERT_DIR, ...)
//   node server.js --hosts    print the host names of STUB_ENV, one a line (for cert and /etc/hosts)
'use strict';
const fs = require('fs');
const path = require('path');
const https = require('https');
const crypto = require('crypto');
const { parsePhoneNumberFromString } = require('libphonenumber-js');

const ENV = process.env.STUB_ENV || 'production';
const PORT = Number(process.env.STUB_PORT || 443);
const BIND = process.env.STUB_BIND || '127.0.0.1';
const CERT_DIR = process.env.STUB_CERT_DIR || path.join(__dirname, '.cert');
const DATA_FILE = process.env.STUB_DATA || path.join(__dirname, 'flows.json');
// Pause between taking an input and pushing its result, so the client waits on the socket first.
const DELAY = Number(process.env.STUB_PROCESS_DELAY_MS || 800);
const CODE_TTL_MS = 1000 * Number(process.env.STUB_CODE_TTL_S || 600);
const RESEND_LOCK_MS = 1000 * Number(process.env.STUB_RESEND_LOCK_S || 0);
// The client's limits: PassCodeView's 4 cells, SmsCodeInputVM's 5 attempts, the email step's 5
// attempts and 5 sends (VerificationFlowMapper, SharedStateVm).
const CODE_LENGTH = 4;
const MAX_ATTEMPTS = 5;
const MAX_SENDS = 5;
const MAX_BODY = 30 * 1024 * 1024;

// The hosts of one Environment, as UrlResolver and SocketManager spell them.
function hostsOf(env) {
  if (env === 'production') return { api: 'api.idcheck.example', media: 'media.idcheck.example', product: 'product.idcheck.example', prs: 'product-frontend-builds.idplatform.example', socket: 'api.verify.example' };
  if (env === 'staging') return { api: 'api.stage.idcheck.example', media: 'media.stage.idcheck.example', product: 'product.staging.idcheck.example', prs: 'product-frontend-builds-staging.idplatform.example', socket: 'api.stage.verify.example' };
  const m = /^devel:(.+)$/.exec(env);
  if (m) return { api: `api.${m[1]}.idcheck-dev.example`, media: `media.${m[1]}.idcheck-dev.example`, product: `product.${m[1]}.idcheck-dev.example`, prs: `product-frontend-builds.${m[1]}.idcheck-dev.example`, socket: `api.${m[1]}.verify-dev.example` };
  throw new Error(`STUB_ENV must be production, staging or devel:<name>, not ${env}`);
}
const HOSTS = hostsOf(ENV);
if (process.argv.includes('--hosts')) { console.log(Object.values(HOSTS).join('\n')); process.exit(0); }

const data = JSON.parse(fs.readFileSync(DATA_FILE, 'utf8'));
const log = (...a) => console.log(new Date().toISOString(), ...a);
const url = (host, p) => `https://${HOSTS[host]}${p}`;
const fill = (s) => typeof s === 'string' ? s.replace(/\{(api|media|product|prs|socket)\}/g, (_, h) => HOSTS[h]) : s;

// Input ids: the client's VerificationType (NetManager matches an input by it), MediaType.java
// (uploads), the api paths (geolocation-data). The e-sign input is VerificationType.E_SIGN; its touch
// signature is uploaded as MediaType ESIGNATURE_IMAGE (electronic-signature-with-full-name), which
// findInput leads to it.
const ID = {
  document: 'document-photo', customDocument: 'custom-document-photo', selfie: 'selfie-photo', liveness: 'selfie-video', voice: 'voice-video',
  videoAgreement: 'video-agreement', esign: 'electronic-signature',
  phone: 'phone-number-with-confirmation-code', email: 'email-address-with-confirmation-code',
  location: 'geolocation-data', connection: 'connection-data', consent: 'additional-consent'
};
// Error key prefixes of MediaVerificationError for the code steps.
const CODE_KEYS = { [ID.phone]: 'phoneNumberWithConfirmationCode', [ID.email]: 'emailAddressWithConfirmationCode' };

// ---------------------------------------------------------------- state
const tokens = new Map();          // access token -> { clientId, flowId, exp }
const verifications = new Map();   // verification id -> verification (see createVerification)
const jwtSecret = crypto.randomBytes(32);
const newId = () => crypto.randomBytes(12).toString('hex');
const digits = (n) => Array.from({ length: n }, () => crypto.randomInt(10)).join('');
// One digit per last six characters of a verification (session) id: its char code mod 10.
const sessionDigits = (id) => [...id.slice(-6)].map((c) => c.charCodeAt(0) % 10).join('');

function flowOf(flowId) { return data.flows[flowId] && { id: flowId, ...data.flows[flowId] }; }
const stepsOf = (flow, type) => flow.steps.filter((s) => s.type === type);
const stepOf = (flow, type) => stepsOf(flow, type)[0];

function newInput(id, extra) {
  return { id, status: 0, group: null, number: null, optional: false, data: null, value: null, error: null, ...extra };
}

// One input per thing the flow asks for; documents get one per group, numbered by the group index
// (NetManager matches `number` with the step index).
function makeInputs(flow, id) {
  const inputs = [];
  for (const s of flow.steps) {
    switch (s.type) {
      // A group of custom documents only is a custom-document input (VerificationFlowMapper).
      case 'documents': s.groups.forEach((g, i) => inputs.push(newInput(g.some((d) => KNOWN_DOCUMENTS.includes(d)) ? ID.document : ID.customDocument, { group: i, number: i, optional: !!s.canSkip }))); break;
      case 'selfie': inputs.push(newInput(ID.selfie)); break;
      case 'liveness': inputs.push(newInput(ID.liveness)); break;
      // The digits to read aloud travel as data.text of voice-video (older tree's CreateVerificationResponse);
      // the first ones are those the client makes from the session id (BiometricRuntimeRepository).
      case 'voice': inputs.push(newInput(ID.voice, { data: { text: sessionDigits(id) } }), newInput(ID.liveness)); break;
      case 'phone': inputs.push(newInput(ID.phone, { optional: !!s.optional })); break;
      case 'email': inputs.push(newInput(ID.email, { optional: !!s.optional })); break;
      case 'consent': inputs.push(newInput(ID.consent, { optional: !s.required })); break;
      case 'esign': inputs.push(newInput(ID.esign)); break;
      case 'videoAgreement': inputs.push(newInput(ID.videoAgreement)); break;
      case 'location': inputs.push(newInput(ID.location)); break;
      // The client shows a web config only where the verification has an input of its name (MerlinManager).
      case 'web': inputs.push(newInput(s.name)); break;
      default: throw new Error(`flow ${flow.id}: unknown step type ${s.type}`);
    }
  }
  if (flow.ipValidation) inputs.push(newInput(ID.connection));
  if (flow.completed) for (const i of inputs) Object.assign(i, { status: 200, value: 'done', data: { ...(i.data || {}), completed: true } });
  return inputs;
}

// IP check of the flow against the stub's network (data file `network`, per flow overridable).
// Each check is counted; an error's detail code is the checks left (VpnDetectedVM offers another
// try while it is above 0).
const MAX_CONNECTION_CHECKS = 3;
function checkConnection(v) {
  const input = v.inputs.find((i) => i.id === ID.connection);
  if (!input) return null;
  const net = { ...data.network, ...(v.flow.network || {}) };
  const allowed = v.flow.ipValidation.allowedCountries || [];
  const checks = ((input.data && input.data.checks) || 0) + 1;
  const left = Math.max(0, MAX_CONNECTION_CHECKS - checks);
  let err = null;
  if (net.vpn) err = { key: 'connectionData.vpnDetected', message: 'A VPN was detected on this connection', restricted: false, detail: left };
  else if (allowed.length && !allowed.includes(net.country)) err = { key: 'connectionData.restricted', message: `Connections from ${net.country} are not allowed`, restricted: true, detail: left };
  Object.assign(input, err
    ? { status: 400, value: null, data: { country: net.country, vpn: !!net.vpn, checks }, error: { code: err.key, message: err.message, restricted: err.restricted, detail: { code: err.detail } } }
    : { status: 200, value: net.country, data: { country: net.country, vpn: false, checks }, error: null });
  return err;
}

function createVerification(clientId, flowId, body) {
  const flow = flowOf(flowId);
  const v = {
    id: newId(), identity: newId(), clientId, flowId, flow, createdAt: new Date().toISOString(),
    metadata: body.metadata || null, configurationId: body.configurationId || null,
    codes: {}, stats: { trackActivity: [], trackSignals: [] }
  };
  v.inputs = makeInputs(flow, v.id);
  checkConnection(v);
  verifications.set(v.id, v);
  log(`verification ${v.id} created: client ${clientId}, flow ${flowId}, inputs ${v.inputs.map((i) => i.id).join(', ')}`);
  return v;
}

// ---------------------------------------------------------------- what joinRoom.completed carries
// VerificationFlowResponse is missing from the tree: keys are the properties VerificationFlowMapper
// reads (id, flowType, isEnabled, language, tags, region, ipValidation, options, customStep,
// electronicSignature, videoAgreement, patterns{...}); document groups are `verificationSteps` as in
// the older tree's Flow (toDocumentPages is missing), plus the older tree's name/style/country keys.
function verificationFlow(flow) {
  const docs = stepOf(flow, 'documents'); const phone = stepOf(flow, 'phone'); const email = stepOf(flow, 'email');
  const consent = stepOf(flow, 'consent'); const esign = stepOf(flow, 'esign'); const va = stepOf(flow, 'videoAgreement');
  const biometry = stepOf(flow, 'voice') ? 'voice+liveness' : stepOf(flow, 'liveness') ? 'liveness' : stepOf(flow, 'selfie') ? 'selfie' : 'none';
  return {
    id: flow.id, name: flow.name, flowType: 'verification', isEnabled: true, language: 'en', tags: [],
    region: null, customStep: null, ipValidation: flow.ipValidation || null,
    options: docs && docs.canSkip ? ['can-skip-document-verification'] : [],
    verificationSteps: docs ? docs.groups : [],
    supportedCountries: flow.supportedCountries || data.countries.filter((c) => !c.unsupported).map((c) => c.code),
    pinnedCountries: flow.pinnedCountries || [],
    denyUploadsFromMobileGallery: false,
    style: { color: 'blue' }, logoUrl: url('media', '/stub/logo.png'),
    patterns: {
      // the keys VerificationFlowResponse.PatternsResponse reads
      isCustomStepEnabled: false, biometrics: biometry,
      'phone-ownership-validation': phone ? (phone.optional ? 'sms+optional' : 'sms') : 'none',
      'email-ownership-validation': email ? (email.optional ? 'optional' : 'required') : 'none', // the mapper adds an email step unless "none"
      hasElectronicSignature: !!esign, isConsentRequired: !!(consent && consent.required),
      isConsentOptional: !!(consent && !consent.required), isVideoKyc: !!va,
      // the countries whose documents call for the consent (DocumentConsentViewModel.canSkipConsent)
      brazil: !!(consent && (consent.countries || []).includes('BR')), colombia: !!(consent && (consent.countries || []).includes('CO'))
    },
    // toESignStep is missing: documents [{id, name, url}] as ESignRepo reads DocToSign (id, url with
    // the file after "location="), and the two flags ESignVM asks for.
    electronicSignature: !esign ? null : {
      documents: esign.documents.map((id) => ({ id, name: data.esignDocuments[id].name, url: url('api', `/media/download?location=${url('media', `/esign/${id}.pdf`)}`) })),
      fullNameRequired: !!esign.fullNameRequired, touchSignRequired: !!esign.touchSignRequired
    },
    videoAgreement: !va ? null : { agreementId: va.agreementId, text: va.text }
  };
}

// Location has no flow pattern: it reaches the client as a product (keys are those ProductMapper
// reads); PrsManager makes the location step of it, with the config's accuracy (meters), timeout
// (seconds) and required flag.
function products(flow) {
  return stepsOf(flow, 'location').map((s) => ({
    id: 'location-intelligence',
    details: {
      buildConfig: { step: { stepId: ID.location, stepType: 'location-intelligence', stepName: 'location-intelligence' }, settings: { config: { allowedCountries: s.allowedCountries || [], accuracy: s.accuracy ?? 200, timeout: s.timeout ?? 100, required: s.required ?? true } } },
      name: 'Location intelligence', type: 'native', country: data.network.country, locale: 'en', version: '1.0.0'
    }
  }));
}

// WebContainerConfigMapper keys; translationId and imageUrl are what WebVerificationStep users read.
function webContainerConfigs(flow) {
  return stepsOf(flow, 'web').map((s) => ({
    url: url('product', `/${s.name}`), name: s.name, baseUrl: url('product', ''), title: s.title || s.name, orderKey: s.orderKey || 'after',
    translationId: s.translationId || s.name, imageUrl: url('media', `/stub/images/${s.name}.svg`)
  }));
}

const sdkConfig = () => ({ values: Object.fromEntries(Object.entries(data.sdkConfig).map(([k, val]) => [k, fill(val)])) });
// Absent values go out as explicit nulls: a nullable property decodes them with or without a default.
const inputView = (i) => ({ ...i });
function joinData(v) {
  return { data: { verificationFlow: verificationFlow(v.flow), inputs: v.inputs.map(inputView), sdkConfig: sdkConfig(), products: products(v.flow), webContainerConfigs: webContainerConfigs(v.flow) } };
}

// ---------------------------------------------------------------- pushes
let io;
const room = (v) => io.of('/verification-flow').to(v.id);
const pushInputs = (v) => room(v).emit('joinRoom.completed', joinData(v));
const processedData = (v, input) => ({ id: input.id, inputId: input.id, group: input.group, verificationId: v.id });
// verification.input.processed is decoded twice by the client: as VerificationResultResponse
// (status, success, error, verificationData, data.id) and as VerificationErrorResponse (code{value,
// details{code}}, errorKey, document{type}, restricted, data). NetManager matches an error by
// document.type (or errorKey) == the input id.
function pushError(v, input, err) {
  const payload = {
    status: 400, success: false,
    code: { value: err.key, details: { code: err.detail || 0 } },
    errorKey: input.id, document: { type: input.id }, restricted: !!err.restricted,
    error: { code: err.key, message: err.message || err.key, details: err.details || {} },
    data: processedData(v, input), verificationData: { verificationId: v.id }
  };
  log(`verification ${v.id}: ${input.id}${input.number !== null ? `#${input.number}` : ''} -> error ${err.key}`);
  room(v).emit('verification.input.processed', payload);
}
function pushSuccess(v, input) {
  log(`verification ${v.id}: ${input.id}${input.number !== null ? `#${input.number}` : ''} -> status ${input.status}`);
  pushInputs(v);
  room(v).emit('verification.input.processed', { status: 200, success: true, data: processedData(v, input), verificationData: { verificationId: v.id } });
}

// The state changes at once (codes are readable right away); the client sees the input go in
// progress, then after DELAY the result: a fresh joinRoom.completed (what NetManager waits for)
// and verification.input.processed; an error only as verification.input.processed, the input
// keeping its former status.
function settle(v, input, decide) {
  const before = { ...input };
  const err = decide();
  if (err) Object.assign(input, { status: before.status, error: { code: err.key, message: err.message || err.key } });
  else Object.assign(input, { status: 200, error: null });
  const final = { ...input };
  Object.assign(input, before, { status: 100, error: null }); pushInputs(v); Object.assign(input, final);
  setTimeout(() => (err ? pushError(v, input, err) : pushSuccess(v, input)), DELAY);
}

// ---------------------------------------------------------------- media checks
function imageInfo(b) {
  if (b.length > 24 && b.readUInt32BE(0) === 0x89504e47 && b.toString('latin1', 12, 16) === 'IHDR' && b.includes('IEND', 0, 'latin1')) return { kind: 'png', width: b.readUInt32BE(16), height: b.readUInt32BE(20) };
  if (b.length > 4 && b[0] === 0xff && b[1] === 0xd8) {
    for (let p = 2; p + 9 < b.length;) { // walk the JPEG segments to a frame header
      if (b[p] !== 0xff) return null;
      const m = b[p + 1];
      if (m === 0xd8 || (m >= 0xd0 && m <= 0xd7) || m === 0x01 || m === 0xff) { p += m === 0xff ? 1 : 2; continue; }
      if (m >= 0xc0 && m <= 0xcf && ![0xc4, 0xc8, 0xcc].includes(m)) return { kind: 'jpeg', width: b.readUInt16BE(p + 7), height: b.readUInt16BE(p + 5) };
      p += 2 + b.readUInt16BE(p + 2);
    }
    return null;
  }
  if (b.length > 30 && b.toString('latin1', 0, 4) === 'RIFF' && b.toString('latin1', 8, 12) === 'WEBP') return { kind: 'webp', width: 1, height: 1 };
  return null;
}
const isImage = (b) => { const i = imageInfo(b); return i && i.width > 0 && i.height > 0 ? i : null; };
const isPdf = (b) => b.length > 20 && b.toString('latin1', 0, 5) === '%PDF-' && b.toString('latin1', Math.max(0, b.length - 1024)).includes('%%EOF');
function isVideo(b) {
  if (b.length > 32 && b.readUInt32BE(0) === 0x1a45dfa3) return { kind: 'webm' };
  if (b.length < 16 || b.toString('latin1', 4, 8) !== 'ftyp') return null;
  let moov = null; // top-level ISO boxes: ftyp ... moov ... mdat
  for (let p = 0; p + 8 <= b.length;) {
    let size = b.readUInt32BE(p); const type = b.toString('latin1', p + 4, p + 8);
    if (size === 1 && p + 16 <= b.length) size = Number(b.readBigUInt64BE(p + 8)); else if (size === 0) size = b.length - p;
    if (size < 8) return null;
    if (type === 'moov') moov = [p + 8, p + size];
    p += size;
  }
  return moov ? { kind: b.toString('latin1', 8, 12).trim(), ...clipSize(b, moov) } : null;
}
// The picture size of the first track that has one (moov > trak > tkhd, 16.16 width and height).
function clipSize(b, [from, to]) {
  for (let p = from; p + 8 <= to;) {
    const size = b.readUInt32BE(p); const type = b.toString('latin1', p + 4, p + 8);
    if (size < 8) break;
    if (type === 'trak') { const s = clipSize(b, [p + 8, p + size]); if (s.width) return s; }
    if (type === 'tkhd') { const end = p + size; const w = b.readUInt32BE(end - 8) >>> 16; const h = b.readUInt32BE(end - 4) >>> 16; if (w && h) return { width: w, height: h }; }
    p += size;
  }
  return { width: 0, height: 0 };
}

// Per upload input: what it needs and the client's error key when it is not that.
const UPLOADS = {
  [ID.document]: { check: (b) => isImage(b) || (isPdf(b) && { kind: 'pdf' }), bad: 'validation.error' },
  [ID.customDocument]: { check: (b) => isImage(b) || (isPdf(b) && { kind: 'pdf' }), bad: 'validation.error' },
  [ID.selfie]: { check: isImage, bad: 'selfiePhoto.validationError', noFace: 'selfiePhoto.noFace' },
  [ID.liveness]: { check: isVideo, bad: 'selfieVideo.conversionFailed', noFace: 'selfieVideo.noFace' },
  [ID.voice]: { check: isVideo, bad: 'validation.error', noFace: 'voiceVideo.noFace' },
  [ID.videoAgreement]: { check: isVideo, bad: 'validation.error' },
  [ID.esign]: { check: isImage, bad: 'validation.error' }
};
const PAGES = { 'national-id': ['front', 'back'], 'driving-license': ['front', 'back'] }; // others, custom ones too: one page
const KNOWN_DOCUMENTS = ['national-id', 'driving-license', 'passport', 'proof-of-residency'];
const isDocument = (input) => input.id === ID.document || input.id === ID.customDocument;

// ---------------------------------------------------------------- handlers
function findInput(v, id, fields = {}) {
  const aliases = [[/phone|sms/, ID.phone], [/email/, ID.email], [/consent/, ID.consent], [/sign/, ID.esign], [/location|geolocation/, ID.location], [/connection/, ID.connection], [/voice/, ID.voice], [/selfie-photo|^selfie$/, ID.selfie], [/video-agreement|kyc/, ID.videoAgreement], [/selfie-video|liveness/, ID.liveness]];
  let want = id;
  if (!v.inputs.some((i) => i.id === id)) {
    if (/custom/.test(id)) want = ID.customDocument;
    else if (/document/.test(id)) want = ID.document;
    else for (const [re, target] of aliases) if (re.test(id)) { want = target; break; }
  }
  const all = v.inputs.filter((i) => i.id === want);
  if (all.length < 2 || !isDocument(all[0])) return all[0];
  // A page names its document type, not its group: the first group listing that type that is not
  // finished; for a skip with no type, the first group not finished.
  const groups = stepOf(v.flow, 'documents').groups;
  const fits = all.filter((i) => !fields.documentType || groups[i.group].includes(fields.documentType));
  return fits.find((i) => i.status !== 200 || !(i.data && i.data.complete)) || fits[0];
}

function upload(v, fields, file) {
  const input = findInput(v, fields.inputId || '', fields);
  if (!input) return { error: { key: 'input.not.found', message: `no input ${fields.inputId} in this verification` }, input: newInput(fields.inputId || 'unknown') };
  const rule = UPLOADS[input.id] || UPLOADS[ID.selfie];
  settle(v, input, () => {
    if (input.data && input.data.skipped) return { key: 'input.skipped' };
    if (input.status === 200 && !isDocument(input) && input.id !== ID.esign) return { key: 'input.locked' };
    if (!file || !file.body.length) return { key: 'media.not.found', message: 'the upload holds no file' };
    const info = rule.check(file.body);
    // A rejected voice clip brings new digits to read.
    const retry = (err) => (input.id === ID.voice ? { ...err, details: { text: (input.data = { text: digits(6) }).text } } : err);
    if (!info) return retry({ key: rule.bad, message: `the ${input.id} upload is not a decodable ${input.id.includes('video') || input.id === ID.videoAgreement ? 'video' : 'image or PDF'}` });
    // The stand-in face check: a selfie is a portrait picture or clip; a landscape one holds no face.
    if (rule.noFace && info.width > info.height) return retry({ key: rule.noFace, message: 'no face found in the picture' });
    const media = { kind: info.kind, bytes: file.body.length, width: info.width, height: info.height, sha256: crypto.createHash('sha256').update(file.body).digest('hex').slice(0, 16) };
    if (isDocument(input)) {
      const type = fields.documentType || 'unknown';
      const before = (input.data && input.data.documentType === type && input.data.pages) || {};
      // A page that repeats another page of the same document is not taken.
      const same = Object.keys(before).find((p) => p !== (fields.pageId || 'front') && before[p].sha256 === media.sha256);
      if (same) return { key: 'documentPhoto.identicalImages', message: `the ${fields.pageId || 'front'} page is the same picture as the ${same} page` };
      const pages = { ...before, [fields.pageId || 'front']: media };
      const need = PAGES[type] || ['front'];
      input.data = { documentType: type, country: fields.country, region: fields.region, pages, complete: need.every((p) => pages[p]) };
      input.value = type;
    } else if (input.id === ID.esign) {
      input.data = { ...(input.data || {}), touchSignature: media };
      input.data.complete = !!input.data.signedAt;
      input.value = input.value || 'touch-signed';
    } else {
      input.data = { ...(input.data || {}), media };
      input.value = info.kind;
    }
    return null;
  });
  return { input };
}

// Phone and email: without a code the stub "sends" one (shown in its log and at /stub/codes/{id});
// with a code it checks it.
function codeStep(v, input, channel, to, otp, validTo) {
  const prefix = CODE_KEYS[input.id];
  return settle(v, input, () => {
    if (input.value && input.data && input.data.verified) return { key: 'input.locked' };
    const c = v.codes[channel];
    if (otp === undefined || otp === null || otp === '') {
      if (!validTo) return { key: `${prefix}.${channel === 'phone' ? 'invalidPhoneNumber' : 'invalidEmail'}`, message: `not a well-formed ${channel === 'phone' ? 'phone number' : 'email address'}: ${to}` };
      const sends = (c && c.to === to ? c.sends : 0) + 1;
      if (c && c.to === to && Date.now() - Date.parse(c.sentAt) < RESEND_LOCK_MS) return { key: `${prefix}.resendLocked` };
      if (sends > MAX_SENDS) return { key: `${prefix}.tooManyResends` };
      const code = digits(CODE_LENGTH);
      v.codes[channel] = { code, to, sentAt: new Date().toISOString(), expiresAt: new Date(Date.now() + CODE_TTL_MS).toISOString(), attempts: 0, sends, used: false };
      log(`${channel === 'phone' ? 'SMS' : 'EMAIL'} gateway (stand-in): verification ${v.id}, to ${to}, code ${code}`);
      input.data = { to, codeSent: true, sends, verified: false };
      input.value = null;
      return null;
    }
    if (!c) return { key: `${prefix}.${channel === 'phone' ? 'notEnoughParams' : 'wrongConfirmationCode'}`, message: 'no code was sent' };
    if (c.attempts >= MAX_ATTEMPTS) return { key: `${prefix}.tooManyAttempts` };
    if (c.used || Date.now() > Date.parse(c.expiresAt) || String(otp) !== c.code) {
      c.attempts += 1;
      if (c.attempts >= MAX_ATTEMPTS) return { key: `${prefix}.tooManyAttempts` };
      return { key: `${prefix}.wrongConfirmationCode`, message: c.used ? 'code already used' : Date.now() > Date.parse(c.expiresAt) ? 'code expired' : 'wrong code' };
    }
    c.used = true;
    input.data = { to, codeSent: true, sends: c.sends, verified: true };
    input.value = to;
    return null;
  });
}

// JSON posted to verifications/{id}/inputs/{inputId}: phone, email, e-sign, location, connection,
// consent, any other input of the flow.
function inputPost(v, inputId, body) {
  const input = findInput(v, inputId);
  if (!input) return null;
  const d = body.data || body.stepData || {};
  if (input.id === ID.phone) {
    // PhoneInputApi: data{phone, iso2Code, diallingCode, locale, otp}; older tree: phoneNumber, dialingCode, confirmationCode.
    const phone = String(d.phone || d.phoneNumber || '').replace(/\D/g, ''); const dial = String(d.diallingCode || d.dialingCode || '').replace(/\D/g, '');
    // Any country of the SDK's dialling-code picker; libphonenumber-js checks the number against its code.
    const ok = !!parsePhoneNumberFromString(`+${dial}${phone}`)?.isValid();
    return codeStep(v, input, 'phone', `+${dial}${phone}`, d.otp ?? d.confirmationCode, ok);
  }
  if (input.id === ID.email) {
    // EmailProcessApi: stepData{value, language, otp}; older tree: data{emailAddress, confirmationCode}.
    const email = String(d.value || d.emailAddress || '').trim();
    return codeStep(v, input, 'email', email, d.otp ?? d.confirmationCode, /^[^\s@]+@[^\s@]+\.[^\s@]{2,}$/.test(email));
  }
  if (input.id === ID.esign) {
    // ESignApi: data{fullName, readDetails[{documentId, readAt}], signedAt}.
    const s = stepOf(v.flow, 'esign');
    return settle(v, input, () => {
      const read = (d.readDetails || []).filter((r) => s.documents.includes(r.documentId));
      if (s.fullNameRequired && !String(d.fullName || '').trim()) return { key: 'validation.error', message: 'the full name is missing' };
      const unread = s.documents.filter((id) => !read.some((r) => r.documentId === id));
      if (unread.length) return { key: 'validation.error', message: `not read: ${unread.join(', ')}` };
      input.data = { ...(input.data || {}), fullName: d.fullName, readDetails: read.map((r) => ({ documentId: r.documentId, readAt: r.readAt })), signedAt: d.signedAt };
      input.data.complete = !s.touchSignRequired || !!input.data.touchSignature;
      input.value = d.fullName || 'signed';
      return null;
    });
  }
  if (input.id === ID.connection) {
    // ConnectionApi asks again: the IP check is run anew; its failure is a final input status too
    // (RestrictionErrorMapper reads it) besides the error event.
    const err = checkConnection(v);
    const final = { ...input }; Object.assign(input, { status: 100 }); pushInputs(v); Object.assign(input, final);
    setTimeout(() => (err ? (pushInputs(v), pushError(v, input, err)) : pushSuccess(v, input)), DELAY);
    return;
  }
  if (input.id === ID.location) {
    // LocationIntelligenceRequestBody: latitude, longitude, accuracy (meters), model, androidVersion,
    // lastKnowTimestamp. Without a position (skipped, or no fix in time) it is taken only when the
    // flow's location step is not required.
    const s = stepOf(v.flow, 'location') || {};
    return settle(v, input, () => {
      if (input.status === 200) return { key: 'input.locked' };
      if (!body.model || !body.androidVersion || !Number.isFinite(body.lastKnowTimestamp)) return { key: 'validation.error', message: 'the device or the time of the report is missing' };
      const { latitude: lat, longitude: lon, accuracy } = body;
      if (lat === null || lat === undefined || lon === null || lon === undefined) {
        if (s.required ?? true) return { key: 'validation.error', message: 'this flow requires a position' };
        input.data = { position: null, device: body.model, os: body.androidVersion, reportedAt: body.lastKnowTimestamp }; input.value = 'without-position';
        return null;
      }
      if (!Number.isFinite(lat) || !Number.isFinite(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) return { key: 'validation.error', message: `not a position: ${lat}, ${lon}` };
      if (!Number.isFinite(accuracy) || accuracy > (s.accuracy ?? 200)) return { key: 'validation.error', message: `the position is not accurate enough: ${accuracy} m` };
      input.data = { position: { latitude: lat, longitude: lon, accuracy }, device: body.model, os: body.androidVersion, reportedAt: body.lastKnowTimestamp };
      input.value = `${lat},${lon}`;
      return null;
    });
  }
  if (input.id === ID.consent) {
    // UploadDocumentConsentApi: data{consentId, signedAt}.
    return settle(v, input, () => {
      if (input.status === 200) return { key: 'input.locked' };
      if (!data.consents.some((c) => c.id === d.consentId)) return { key: 'validation.error', message: `unknown consent ${d.consentId}` };
      if (isNaN(Date.parse(d.signedAt))) return { key: 'validation.error', message: 'signedAt is no time' };
      input.data = { consentId: d.consentId, signedAt: d.signedAt }; input.value = 'accepted';
      return null;
    });
  }
  // Any other input: recorded as sent.
  return settle(v, input, () => {
    if (input.status === 200) return { key: 'input.locked' };
    input.data = Object.keys(d).length ? d : body; input.value = 'submitted';
    return null;
  });
}

function skip(v, inputId, body) {
  const input = findInput(v, inputId, body);
  if (!input) return null;
  return settle(v, input, () => {
    if (input.data && input.data.skipped) return { key: 'input.skipped' };
    // An omit (OmitRequestBody{documentType, countryCode, overriddenFields}) finishes a document
    // whose pages are not all in; it keeps the pages taken and records what it sent.
    const omit = body.overriddenFields && input.data && input.data.complete === false;
    if (input.status === 200 && !omit) return { key: 'input.locked' };
    if (!input.optional) return { key: 'validation.error', message: `${input.id} may not be skipped in this flow` };
    if (omit) { Object.assign(input.data, { omitted: body, complete: true }); return null; }
    // SkipDocRequestBody{documentType, countryCode}.
    input.data = { skipped: true, ...body }; input.value = 'skipped';
    return null;
  });
}

// ---------------------------------------------------------------- HTTP plumbing
function send(res, code, body, type = 'application/json') {
  const buf = Buffer.isBuffer(body) ? body : Buffer.from(typeof body === 'string' ? body : JSON.stringify(body));
  res.writeHead(code, { 'Content-Type': type, 'Content-Length': buf.length });
  res.end(buf);
}
const readBody = (req) => new Promise((resolve, reject) => {
  const chunks = []; let n = 0;
  req.on('data', (c) => { n += c.length; if (n > MAX_BODY) { reject(Object.assign(new Error('too large'), { status: 413 })); req.destroy(); } else chunks.push(c); });
  req.on('end', () => resolve(Buffer.concat(chunks))); req.on('error', reject);
});
function parseBody(req, buf) {
  const type = req.headers['content-type'] || '';
  if (!buf.length) return {};
  if (type.includes('application/x-www-form-urlencoded')) return Object.fromEntries(new URLSearchParams(buf.toString()));
  try { return JSON.parse(buf.toString()); } catch { return {}; }
}
// multipart/form-data. A part may carry two Content-Disposition headers (MediaUploadApi adds its own
// "filename=..."), so the name is looked up in all header lines.
function parseMultipart(req, buf) {
  const m = /boundary=(?:"([^"]+)"|([^;]+))/.exec(req.headers['content-type'] || '');
  if (!m) return [];
  const delim = Buffer.from(`--${m[1] || m[2].trim()}`); const parts = [];
  for (let pos = buf.indexOf(delim); pos !== -1;) {
    pos += delim.length;
    if (buf.toString('latin1', pos, pos + 2) === '--') break;
    const next = buf.indexOf(delim, pos);
    if (next === -1) break;
    const part = buf.subarray(pos + 2, next - 2); const he = part.indexOf('\r\n\r\n');
    const head = part.toString('utf8', 0, he);
    const name = (/name="([^"]*)"/.exec(head) || /name=([^;\r\n]+)/.exec(head) || [])[1];
    const filename = (/filename="?([^";\r\n]*)"?/.exec(head) || [])[1];
    const type = (/content-type:\s*([^\r\n]+)/i.exec(head) || [])[1];
    parts.push({ name, filename, type, body: part.subarray(he + 4) });
    pos = next;
  }
  return parts;
}
function bearer(req) {
  const t = /^Bearer\s+(.+)$/i.exec(req.headers.authorization || '');
  const auth = t && tokens.get(t[1].trim());
  return auth && auth.exp > Date.now() ? auth : null;
}
const b64url = (o) => Buffer.from(typeof o === 'string' ? o : JSON.stringify(o)).toString('base64url');
function jwt(payload) {
  const head = `${b64url({ alg: 'HS256', typ: 'JWT' })}.${b64url(payload)}`;
  return `${head}.${crypto.createHmac('sha256', jwtSecret).update(head).digest('base64url')}`;
}

// A small valid one-page PDF with a line of text (the e-sign documents).
function makePdf(title, text) {
  const esc = (s) => s.replace(/[()\\]/g, (c) => `\\${c}`);
  const content = `BT /F1 18 Tf 72 770 Td (${esc(title)}) Tj /F1 11 Tf 0 -30 Td (${esc(text)}) Tj ET`;
  const objs = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
    '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>',
    `<< /Length ${content.length} >>\nstream\n${content}\nendstream`, '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>'];
  let out = '%PDF-1.4\n'; const offs = [];
  objs.forEach((o, i) => { offs.push(out.length); out += `${i + 1} 0 obj\n${o}\nendobj\n`; });
  const xref = out.length;
  out += `xref\n0 ${objs.length + 1}\n0000000000 65535 f \n${offs.map((o) => `${String(o).padStart(10, '0')} 00000 n \n`).join('')}`;
  return Buffer.from(`${out}trailer\n<< /Size ${objs.length + 1} /Root 1 0 R >>\nstartxref\n${xref}\n%%EOF\n`, 'latin1');
}
const SVG = '<svg xmlns="http://www.w3.org/2000/svg" width="48" height="48"><rect width="48" height="48" rx="8" fill="#3f6fd8"/></svg>';
const PNG = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR4nGNQnPaZJMQwqmFUw/DVAACnNaoQK5bsTwAAAABJRU5ErkJggg==', 'base64');
// The page of a web step (WebVerificationVm: https://{product}/{name}?verificationId=..&stepId=..).
// It posts the bridge's messages (JsToAndroidMessageType): Handshake on load, Interrupt when done
// (the client moves on), Skip, Close; Error when the verification is not one the stub holds.
const webPage = (name, v) => `<!doctype html><!-- Web container step page of the backend stub. -->
<html><head><meta name="viewport" content="width=device-width"><title>${name}</title></head><body>
<h1 id="title">${name}</h1><button id="done">Done</button> <button id="skip">Skip</button> <button id="close">Close</button>
<script>
const post = (t, p) => window.AndroidBridge && window.AndroidBridge.postMessage(t, JSON.stringify(p || {}));
post('Handshake', { name: '${name}', query: location.search });
${v ? '' : `post('Error', { name: '${name}', message: 'verification not found' });`}
document.getElementById('done').onclick = () => post('Interrupt', { name: '${name}', completed: true });
document.getElementById('skip').onclick = () => post('Skip', { name: '${name}' });
document.getElementById('close').onclick = () => post('Close', { name: '${name}' });
</script></body></html>`;

async function route(req, res) {
  const u = new URL(req.url, `https://${req.headers.host || HOSTS.api}`);
  const p = u.pathname.replace(/^\/(api\/)?v\d+(?=\/)/, '').replace(/\/+$/, '') || '/';
  const method = req.method;
  let m;
  const buf = method === 'GET' || method === 'HEAD' ? Buffer.alloc(0) : await readBody(req);
  log(`${method} ${req.headers.host || ''}${u.pathname} ${buf.length ? `(${buf.length} bytes)` : ''}`);

  // --- read-only views of the stub's state, for users and tests
  if (p === '/stub/health') return send(res, 200, { ok: true, env: ENV, hosts: HOSTS, verifications: verifications.size });
  if ((m = /^\/stub\/codes\/([^/]+)$/.exec(p))) {
    const v = verifications.get(m[1]);
    return v ? send(res, 200, { verificationId: v.id, ...v.codes }) : send(res, 404, { message: 'verification not found' });
  }
  // what /sdk-stats received for a verification, in order: analytics events and device signals
  if ((m = /^\/stub\/stats\/([^/]+)$/.exec(p))) {
    const v = verifications.get(m[1]);
    return v ? send(res, 200, { verificationId: v.id, ...v.stats }) : send(res, 404, { message: 'verification not found' });
  }
  if ((m = /^\/stub\/verifications\/([^/]+)$/.exec(p))) {
    const v = verifications.get(m[1]);
    return v ? send(res, 200, { id: v.id, identity: v.identity, clientId: v.clientId, flowId: v.flowId, metadata: v.metadata, inputs: v.inputs, codes: v.codes, stats: v.stats }) : send(res, 404, { message: 'verification not found' });
  }
  if (p === '/stub/logo.png' || /^\/stub\/images\/[\w.-]+\.png$/.test(p)) return send(res, 200, PNG, 'image/png');
  // The start screen draws a web step's image as SVG (loadSvgIntoView).
  if (/^\/stub\/images\/[\w.-]+\.svg$/.test(p)) return send(res, 200, SVG, 'image/svg+xml');
  if (p === '/stub/privacy-policy') return send(res, 200, '<!doctype html><p>Privacy policy of the backend stub.</p>', 'text/html');

  // --- the client's calls
  if (method === 'POST' && p === '/oauth/token') {
    // Older tree: Basic base64("<clientId>:"), form grant_type=application_key&application_key=<clientId>&scope=...&flow_id=...
    const body = parseBody(req, buf);
    const basic = /^Basic\s+(.+)$/i.exec(req.headers.authorization || '');
    const clientId = body.application_key || body.clientId || body.client_id || (basic && Buffer.from(basic[1], 'base64').toString().split(':')[0]);
    const client = data.clients[clientId];
    if (!client) return send(res, 401, { error: 'invalid_client', message: `unknown client id ${clientId}` });
    const flowId = body.flow_id || body.flowId || client.defaultFlow;
    if (!data.flows[flowId]) return send(res, 404, { error: 'flow_not_found', message: `unknown flow id ${flowId}` });
    const accessToken = crypto.randomBytes(24).toString('hex'); const now = Math.floor(Date.now() / 1000);
    tokens.set(accessToken, { clientId, flowId, exp: Date.now() + 3600e3 });
    // id token: IdTokenResponse is missing; the older tree's IdToken reads _id and flow (Flow.fromJson keys).
    const flow = verificationFlow(flowOf(flowId));
    const idToken = jwt({ _id: crypto.createHash('sha1').update(clientId).digest('hex').slice(0, 24), sub: clientId, aud: clientId, iat: now, exp: now + 3600,
      flow: { _id: flowId, ...flow, verificationPatterns: { biometrics: flow.patterns.biometrics, 'phone-ownership-validation': flow.patterns['phone-ownership-validation'], 'email-ownership-validation': flow.patterns['email-ownership-validation'] } } });
    log(`token for client ${clientId}, flow ${flowId}`);
    return send(res, 200, { access_token: accessToken, id_token: idToken, token_type: 'Bearer', expires_in: 3600 });
  }
  if (p === '/countries' && method === 'GET') return send(res, 200, { data: data.countries });
  if ((m = /\/translations\/([\w-]+?)(\.json)?$/.exec(p)) && method === 'GET') {
    const t = data.translations[m[1]] || data.translations[m[1].split(/[-_]/)[0]];
    return t ? send(res, 200, t) : send(res, 404, { message: `no translations for ${m[1]}` });
  }
  if ((m = /^\/esign\/([\w-]+)\.pdf$/.exec(p)) || (p === '/media/download' && (m = /\/esign\/([\w-]+)\.pdf$/.exec(u.searchParams.get('location') || '')))) {
    const doc = data.esignDocuments[m[1]];
    return doc ? send(res, 200, makePdf(doc.name, doc.text), 'application/pdf') : send(res, 404, { message: 'no such document' });
  }
  if ((m = /^\/([\w-]+)$/.exec(p)) && method === 'GET' && (req.headers.host || '').split(':')[0] === HOSTS.product) {
    const v = verifications.get(u.searchParams.get('verificationId'));
    return v && v.inputs.some((i) => i.id === m[1]) ? send(res, 200, webPage(m[1], v), 'text/html') : send(res, 404, webPage(m[1], null), 'text/html');
  }

  const auth = bearer(req);
  const own = (v) => v && auth && v.clientId === auth.clientId;
  if (method === 'POST' && p === '/verifications') {
    if (!auth) return send(res, 401, { message: 'missing or expired access token' });
    const body = parseBody(req, buf);
    const flowId = body.flowId || auth.flowId;
    if (!data.flows[flowId]) return send(res, 404, { message: `unknown flow id ${flowId}` });
    const v = createVerification(auth.clientId, flowId, body);
    // Older tree's CreateVerificationResponse: id, identity, inputs; the newer ConsentMapper: consents.
    return send(res, 200, { id: v.id, identity: v.identity, flowId, inputs: v.inputs.map(inputView),
      consents: stepOf(v.flow, 'consent') ? data.consents : [] });
  }
  if (method === 'POST' && p === '/file') {
    if (!auth) return send(res, 401, { message: 'missing or expired access token' });
    const parts = parseMultipart(req, buf);
    const fields = Object.fromEntries(parts.filter((x) => !x.filename && !x.type && !['document', 'custom-document', 'selfie', 'video', 'media'].includes(x.name)).map((x) => [x.name, x.body.toString('utf8')]));
    const file = parts.find((x) => ['document', 'custom-document', 'selfie', 'video', 'media'].includes(x.name)) || parts.find((x) => x.filename || x.type);
    const v = verifications.get(fields.verificationId);
    if (!v) return send(res, 404, { message: `verification ${fields.verificationId} not found` });
    if (!own(v)) return send(res, 403, { message: 'this token is not for that verification' });
    send(res, 200, {});
    const r = upload(v, fields, file);
    if (r.error) setTimeout(() => pushError(v, r.input, r.error), DELAY);
    return;
  }
  if ((m = /^\/verifications\/([^/]+)\/inputs\/([^/]+)(\/skip)?$/.exec(p)) && ['POST', 'PUT', 'PATCH'].includes(method)) {
    const v = verifications.get(m[1]);
    if (!v) return send(res, 404, { message: `verification ${m[1]} not found` });
    if (!own(v)) return send(res, auth ? 403 : 401, { message: 'missing, expired or foreign access token' });
    const body = parseBody(req, buf);
    const input = findInput(v, m[2], body);
    if (!input) return send(res, 404, { message: `no input ${m[2]} in this verification` });
    send(res, 200, {});
    return m[3] ? skip(v, m[2], body) : inputPost(v, m[2], body);
  }
  if ((m = /^\/verifications\/([^/]+)$/.exec(p)) && method === 'GET') {
    const v = verifications.get(m[1]);
    return own(v) ? send(res, 200, { id: v.id, identity: v.identity, flowId: v.flowId, inputs: v.inputs.map(inputView) }) : send(res, v ? 403 : 404, { message: 'verification not found' });
  }
  return send(res, 404, { message: `no route for ${method} ${p}` });
}

// ---------------------------------------------------------------- start
const server = https.createServer({
  key: fs.readFileSync(path.join(CERT_DIR, 'server.key')),
  cert: fs.readFileSync(path.join(CERT_DIR, 'server.crt')) + fs.readFileSync(path.join(CERT_DIR, 'ca.crt'))
}, (req, res) => route(req, res).catch((e) => { log('error', e.stack || e); if (!res.headersSent) send(res, e.status || 500, { message: String(e.message || e) }); }));

const { Server } = require('socket.io');
// socket.io v4 (the client is socket.io-client-java 2.x, protocol v4); EIO3 clients are let in too.
io = new Server(server, { path: '/ws/socket.io', allowEIO3: true, serveClient: false, cors: { origin: '*' } });

io.of('/verification-flow').on('connection', (socket) => {
  const token = socket.handshake.query.token;
  log(`socket /verification-flow connected (${socket.id})`);
  socket.on('joinRoom', (msg) => {
    const body = typeof msg === 'string' ? (() => { try { return JSON.parse(msg); } catch { return { room: msg }; } })() : msg || {};
    const v = verifications.get(body.room); const auth = tokens.get(token);
    if (!v || !auth || auth.exp < Date.now() || auth.clientId !== v.clientId) {
      log(`joinRoom ${body.room} failed: ${!v ? 'no such verification' : 'token not valid for it'}`);
      return socket.emit('joinRoom.failed', { error: { code: 'socket.error', message: !v ? 'verification not found' : 'unauthorized' } });
    }
    socket.join(v.id);
    log(`joinRoom ${v.id}: flow ${v.flowId}`);
    // countries first: the client's state flow keeps the last event, and that must be the flow.
    socket.emit('countries.list', { data: data.countries });
    socket.emit('joinRoom.completed', joinData(v));
    const profile = data.reusage[v.clientId];
    socket.emit('verification.reusage.profile', profile ? { ...profile, inputs: profile.found ? v.inputs.filter((i) => i.status === 200).map(inputView) : [] } : { found: false, inputs: [], phoneNumber: null, profileId: null });
  });
});
// Analytics (trackActivity: {name, details, trackingId, clientTimestamp, version}) and device signals
// (trackSignals: {verificationId, data}) are kept per verification as received, for GET /stub/stats/{id}.
io.of('/sdk-stats').on('connection', (socket) => {
  const auth = tokens.get(socket.handshake.query.token);
  for (const ev of ['trackActivity', 'trackSignals']) {
    socket.on(ev, (msg) => {
      const body = typeof msg === 'string' ? JSON.parse(msg) : msg || {};
      const v = verifications.get(body.trackingId || body.verificationId);
      if (!v || !auth || auth.clientId !== v.clientId) return log(`${ev} dropped: ${!v ? 'no such verification' : 'token not valid for it'}`);
      v.stats[ev].push({ ...body, receivedAt: new Date().toISOString() });
      const d = body.details || {};
      log(`verification ${v.id}: ${ev} ${ev === 'trackSignals' ? Object.keys(body.data || {}).join(', ') : [body.name, d.currentScreen, d.uiElement].filter(Boolean).join(' ')}`);
    });
  }
});

server.listen(PORT, BIND, () => log(`backend stub (${ENV}) on https://${BIND}:${PORT} for ${Object.values(HOSTS).join(', ')}; clients: ${Object.keys(data.clients).join(', ')}`));
for (const sig of ['SIGTERM', 'SIGINT']) process.on(sig, () => { log('stopping'); io.close(); server.close(() => process.exit(0)); setTimeout(() => process.exit(0), 1000).unref(); });
