// Sign-in adapter of the local Parse server for Facebook and Twitter, which are not reachable
// here: it accepts the identity that the app's sign-in stand-ins (stubs/java/com/parse) send when
// a test gives one, whose token is "local:" followed by the identity's id.
module.exports = {
  validateOptions() {},
  validateAppId() {
    return Promise.resolve();
  },
  validateAuthData(authData) {
    const token = authData && (authData.access_token || authData.auth_token);
    if (token && token === 'local:' + authData.id) {
      return Promise.resolve();
    }
    return Promise.reject(new Error('Unknown local identity'));
  },
};
