// Cloud code of the local Parse server: the functions the app calls with ParseCloud.

// Promo codes live in the class PromoCode ({code, used, usedBy}); only the master key may read
// or write it, so the server ships no code and a client cannot make one.
const masterOnly = request => {
  if (!request.master) {
    throw new Parse.Error(Parse.Error.OPERATION_FORBIDDEN, 'Only the master key has access.');
  }
};
Parse.Cloud.beforeSave('PromoCode', masterOnly);
Parse.Cloud.beforeDelete('PromoCode', masterOnly);
Parse.Cloud.beforeFind('PromoCode', masterOnly);

// checkPromoCode({code}) answers what PromoCodeCallback reads: "Code is valid" once per code,
// which also marks the caller premium on the server (pOrderId, the marker the app reads),
// "Code is not valid" for a code already used, "Code not found" for any other.
Parse.Cloud.define('checkPromoCode', async request => {
  if (!request.user) {
    throw new Parse.Error(Parse.Error.INVALID_SESSION_TOKEN, 'Sign in first.');
  }
  const promo = await new Parse.Query('PromoCode')
    .equalTo('code', String(request.params.code || ''))
    .first({ useMasterKey: true });
  if (!promo) {
    return 'Code not found';
  }
  if (promo.get('used')) {
    return 'Code is not valid';
  }
  promo.set('used', true);
  promo.set('usedBy', request.user.id);
  await promo.save(null, { useMasterKey: true });
  request.user.set('pOrderId', 'promo_' + promo.id);
  await request.user.save(null, { useMasterKey: true });
  return 'Code is valid';
});
