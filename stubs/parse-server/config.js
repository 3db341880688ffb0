// Configuration of the local Parse server that stands in for the app's hosted Parse backend.
// appId and clientKey are the ones MivanexApplication passes; the master key is for tests only.
const path = require('path');
const emailAdapter = require('./email-adapter');
const authAdapter = require('./auth-adapter');
const twitterApi = require('./twitter-api');

module.exports = {
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: 'local-test-master-key',
  masterKeyIps: ['127.0.0.1', '::1'],
  databaseURI: 'postgres://postgres@127.0.0.1:' + (process.env.PARSE_PG_PORT || 5433) + '/parse',
  serverURL: 'http://localhost:1337/parse',
  publicServerURL: 'http://localhost:1337/parse',
  appName: 'Mivanex',
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  cloud: path.join(__dirname, 'cloud', 'main.js'),
  allowClientClassCreation: true,
  // Cloud code reaches the server over HTTP: the in-process shortcut fails to route queries here.
  directAccess: false,
  filesAdapter: { module: '@parse/fs-files-adapter', options: { filesSubDirectory: 'files' } },
  emailAdapter: emailAdapter({ file: path.join(__dirname, 'mails.log') }),
  // oauth2: parse-server then builds Twitter's adapter on its generic one, whose empty beforeFind
  // lets the local identity through; its own Twitter adapter demands an OAuth code there.
  auth: { facebook: { module: authAdapter }, twitter: { module: authAdapter, oauth2: true } },
  middleware: twitterApi,
};
