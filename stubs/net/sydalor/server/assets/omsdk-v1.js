// Open Measurement service script, as the ad server serves it to the SDK.
var omidService = { version: "1.3" };
