// Mail adapter of the local Parse server: a mail is not sent but appended to options.file as one
// JSON line ({to, subject, text}), where a person or a test can read it (password reset).
const fs = require('fs');

module.exports = function (options) {
  return {
    sendMail(mail) {
      fs.appendFileSync(options.file, JSON.stringify(mail) + '\n');
      return Promise.resolve();
    },
  };
};
